/*
 * Ends a foreach loop in the designer, allowing flows from and to any component.
 */
package com.zenlatix.ds.designer.model;

public class ForeachLoopEndModel extends LoopEndModel {
	
    public static final String LABEL = Messages.getString("ForeachLoopEndModel.Label");

    @Override
    public boolean canCreateInputFlow(ComponentModel source) {
        return true;
    }

    @Override
    public boolean canCreateOutputFlow(ComponentModel target) {
        return true;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    /**
     * Reuses the start model's help ID, so both loop ends show the same help.
     */
    @Override
    public String getHelpContentID() {
        return ForeachLoopStartModel.HELP_CONTENT_ID;
    }
    
}
