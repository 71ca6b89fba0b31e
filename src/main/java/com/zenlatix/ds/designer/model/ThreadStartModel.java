/*
 * Designer model for the opening node of a concurrent block, built around a ConcurrentComponent.
 * It accepts incoming and outgoing flows from any component and allows several outgoing flows. It
 * reaches its matching end node through the inherited associated end, cast to ThreadEndModel.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.ConcurrentComponent;

import javax.swing.Icon;

public class ThreadStartModel extends ControlComponentStartModel {

	public final static String BASE_NAME = Messages.getString("ThreadStartModel.BaseName");
	public final static String LABEL = Messages.getString("ThreadStartModel.Label");
	public final static String HELP_CONTENT_ID = "adapter.basic.thread";
	
	/**
	 * Loaded once when the class initializes, then shared by every instance.
	 */
	private final static Icon FOLDED_ICON = ResourceManager.getImageIcon("ThreadModel.png");

	public ThreadStartModel(final ConcurrentComponent serverModel) throws Exception {
		super(serverModel);
	}

	public Icon getFoldedIcon() {
		return FOLDED_ICON;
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

    public boolean isMultipleOutputSupported() {
        return true;
    }
    
    /**
     * Throws ClassCastException if the associated end is not a ThreadEndModel.
     */
    public ThreadEndModel getAssociatedThreadEnd() {
        return (ThreadEndModel) getAssociatedEnd();
    }
	
	public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
	
}
