/*
 * Loop-end component that always allows incoming and outgoing flows and provides a localized label
 * and the loop help topic; the rest of its behavior comes from LoopEndModel.
 */
package com.zenlatix.ds.designer.model;

public class SimpleLoopEndModel extends LoopEndModel {
	public static final String LABEL = Messages.getString("SimpleLoopEndModel.Label"); //$NON-NLS-1$

	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}
	
	public String getLabel() {
		return LABEL;
	}

	public String getHelpContentID() {
		return "adapter.basic.loop"; //$NON-NLS-1$
	}
}
