/*
 * Closing end of a branch block in the designer model: it accepts flows from any source and to any
 * target, allows several incoming flows, and shares its help id with the branch start.
 */
package com.zenlatix.ds.designer.model;

public class BranchEndModel extends ControlComponentEndModel {

    public static final String LABEL = Messages
            .getString("BranchEndModel.Label"); //$NON-NLS-1$

    public boolean canCreateInputFlow(ComponentModel source) {
        return true;
    }

    public boolean canCreateOutputFlow(ComponentModel target) {
        return true;
    }

    public boolean isMultipleInputSupported() {
        return true;
    }

    public String getLabel() {
        return LABEL;
    }

    public String getHelpContentID() {
        return "adapter.basic.condition"; //$NON-NLS-1$
    }
}
