package com.zenlatix.ds.designer.model;

/**
 * Thread end component model.
 */
public class ThreadEndModel extends ControlComponentEndModel {

	public static final String LABEL = Messages.getString("ThreadEndModel.Label"); //$NON-NLS-1$

	/**
	 * Always can create input flow.
	 */
	public boolean canCreateInputFlow(ComponentModel source) {
		// A thread end accepts flows in both directions and from several inputs, unlike the
		// terminal start component.
		return true;
	}

	/**
	 * Always can create output flow.
	 */
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	public String getLabel() {
		return LABEL;
	}

	public boolean isMultipleInputSupported() {
		return true;
	}

	public String getHelpContentID() {
		return "adapter.basic.thread"; //$NON-NLS-1$
	}

}
