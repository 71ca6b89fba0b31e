/*
 * Designer model for a process component backed by a GCComponent. It returns fixed localized label
 * and base name strings and a help content ID, and it requires a name. It accepts any incoming or
 * outgoing flow, but it reports that multiple outgoing flows are not supported.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.GCComponent;

public class GCModel extends ProcessComponentModel {
	public static final String LABEL = Messages.getString("GCModel.Label"); //$NON-NLS-1$
	public static final String OPERATION_LABEL = Messages.getString("GCModel.OperationLabel"); //$NON-NLS-1$
	public static final String BASE_NAME = Messages.getString("GCModel.BaseName"); //$NON-NLS-1$
	public static final String HELP_CONTENT_ID = "adapter.basic.gc"; //$NON-NLS-1$
		
	GCModel(GCComponent serverModel) throws Exception {
		super(serverModel);
	}
	
	public String getLabel() {
		return LABEL;
	}
	
	public String getBaseName() {
		return BASE_NAME;
	}
	
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}
	
	public boolean isNameRequired() {
		return true;
	}

	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	public boolean supportsMultipleOutputFlow() {
		return false;
	}
}
