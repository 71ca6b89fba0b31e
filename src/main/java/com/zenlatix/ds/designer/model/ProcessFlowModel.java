/*
 * Designer model for a process-flow relation between two components, drawn with a colour and
 * stroke taken from the extension settings when they are set.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.extension.ExtensionUtil;
import com.zenlatix.ds.script.model.ProcessFlow;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Model class for ProcessFlow class.
 *
 */
public class ProcessFlowModel extends RelationModel {

	/**
	 * Read once when the class loads. A null value leaves the colour or stroke as the superclass
	 * set it.
	 */
	private static final Color CUSTOMIZED_COLOR = ExtensionUtil.getProcessFlowColor();
	private static final Stroke CUSTOMIZED_STROKE = ExtensionUtil.getDataFlowStroke();

    ProcessFlowModel(ProcessFlow processFlow,
    				ComponentModel source,
    				ComponentModel target) throws Exception {
    	super(processFlow, source, target);

    }

    @Override
	protected void addContent() {
    	// The superclass setup runs first, so the customised colour and stroke are the last values
    	// applied here.
    	super.addContent();

    	if (CUSTOMIZED_COLOR != null) {
    		setColor(CUSTOMIZED_COLOR);
    	}

    	if (CUSTOMIZED_STROKE != null) {
    		setStroke(CUSTOMIZED_STROKE);
    	}
    }

	ProcessFlow getProcessFlow() {
		return (ProcessFlow) getRelation();
	}
}
