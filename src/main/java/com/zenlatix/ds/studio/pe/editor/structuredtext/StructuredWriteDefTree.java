/*
 * Definition tree that passes its model, mediator, studio context and text type to the shared base
 * unchanged and fixes the component orientation to right-to-left.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.studio.StudioContext;

import java.awt.ComponentOrientation;

/**
 * Structured Definition Tree class for write.
 * 
 */
public class StructuredWriteDefTree extends AbstractStructuredDefTree {

	public StructuredWriteDefTree(StructuredDefTreeModel model, WizardMediator mediator, StudioContext context,
			String textType) {
		super(model, mediator, context, textType, ComponentOrientation.RIGHT_TO_LEFT);
	}
}
