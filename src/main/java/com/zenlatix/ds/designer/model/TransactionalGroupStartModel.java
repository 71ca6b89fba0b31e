/*
 * Designer model for the start of a transactional group, built from a subprocedure component and
 * flow. It differs from its parent group start only in passing "transactional" to the parent
 * constructor and in its own label, base name, icon and help ID.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.SubprocedureFlow;

import javax.swing.Icon;

public class TransactionalGroupStartModel extends GroupStartModel {

	public static final String BASE_NAME = Messages.getString("TransactionalGroupStartModel.BaseName");
	public static final String LABEL = Messages.getString("TransactionalGroupStartModel.Label");

	public static final String HELP_CONTENT_ID = "adapter.basic.transaction";
	
	/**
	 * Package-private, so only code in this package can create one.
	 */
	TransactionalGroupStartModel(final SubprocedureComponent serverModel, final SubprocedureFlow flow) throws Exception {
		super(serverModel, flow, "transactional"); 
	}
	
	public String getLabel() {
		return LABEL;
	}
	
	public String getBaseName() {
		return BASE_NAME;
	}
	
	/**
	 * Looked up on each call rather than held in a constant.
	 */
	public Icon getFoldedIcon() {
		return ResourceManager.getImageIcon("TransactionalGroupModel.png"); 
	}
	
	public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
	
}
