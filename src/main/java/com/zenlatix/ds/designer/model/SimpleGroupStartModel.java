/*
 * Defines the "simple" kind of group start. It passes the "simple" key to GroupStartModel and
 * supplies its own localized label and base name, help topic id and folded icon. These come from
 * static constants filled once when the class loads.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.SubprocedureFlow;

import javax.swing.Icon;

public class SimpleGroupStartModel
extends GroupStartModel {

	public static final String BASE_NAME = Messages.getString("SimpleGroupStartModel.BaseName");
	public static final String LABEL = Messages.getString("SimpleGroupStartModel.Label");
	public static final String HELP_CONTENT_ID     = "adapter.basic.grouping";
	/**
	 * Loaded once and shared by every instance.
	 */
	private static final Icon FOLDED_ICON = ResourceManager.getImageIcon("SimpleGroupModel.png");

	/**
	 * Package-private, so instances are created only by code in this package.
	 */
	SimpleGroupStartModel(SubprocedureComponent serverModel, SubprocedureFlow flow)
	throws Exception {
		super(serverModel, flow, "simple");
	}

	public String getLabel() {
		return LABEL;
	}
	
	public String getBaseName() {
		return BASE_NAME;
	}

	public Icon getFoldedIcon() {
		return FOLDED_ICON;
	}

	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}
}
