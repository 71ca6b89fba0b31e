package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.studio.StudioContext;

import java.awt.ComponentOrientation;

/**
 * The tree to display the structure of a structured-text
 * The root is placed on the left.
 * 
 */
public class StructuredReadDefTree extends AbstractStructuredDefTree {

	public StructuredReadDefTree(StructuredDefTreeModel model, WizardMediator mediator,
			StudioContext context, String textType) {
		// Left-to-right orientation places the root at the left edge of the tree.
		super(model, mediator, context, textType, ComponentOrientation.LEFT_TO_RIGHT);
	}

}
