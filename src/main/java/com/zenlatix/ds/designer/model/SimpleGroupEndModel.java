/*
 * Group-end component that provides its own localized label and the grouping help topic; the rest
 * of its behavior comes from GroupEndModel.
 */
package com.zenlatix.ds.designer.model;

public class SimpleGroupEndModel extends GroupEndModel {
	public static final String LABEL = Messages.getString("SimpleGroupEndModel.Label"); //$NON-NLS-1$
	
	public String getLabel() {
		return LABEL;
	}

	public String getHelpContentID() {
		return "adapter.basic.grouping"; //$NON-NLS-1$
	}
}
