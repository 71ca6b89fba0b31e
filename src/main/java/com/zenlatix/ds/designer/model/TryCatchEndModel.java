/*
 * Closing node of a try/catch block. It accepts several incoming flows and any flow to or from
 * another component, and supplies its label and help ID.
 */
package com.zenlatix.ds.designer.model;

public class TryCatchEndModel extends ControlComponentEndModel {

	public final static String LABEL  = Messages.getString("TryCatchEndModel.Label");

	public boolean isMultipleInputSupported() {
		return true;
	}

	public boolean canCreateInputFlow(final ComponentModel source) {
		return true;
	}

	public boolean canCreateOutputFlow(final ComponentModel target) {
		return true;
	}

	public String getLabel() {
		return LABEL;
	}
	
	public String getHelpContentID() {
        return "adapter.basic.try_catch";
    }
}
