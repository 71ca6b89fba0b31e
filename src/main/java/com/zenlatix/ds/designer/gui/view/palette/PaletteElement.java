/*
 * A label that shows a palette item's small icon, label and tooltip, keeps the item it was built
 * from, and offers an empty dragged hook that subclasses fill in when a drag begins.
 */
package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.dnd.DragGestureEvent;

import javax.swing.JLabel;

public class PaletteElement extends JLabel {
	private final PaletteItem model;

	public PaletteElement(PaletteItem model) {
		Assert.notNull(model, "PaletteItem");
		this.model = model;
		setIcon(model.getSmallIcon());
		setText(model.getLabel());
		setToolTipText(model.getToolTip());
	}
	
	protected PaletteItem getModel() {
		return model;
	}
	
	/**
	 * fires when drag process starts
	 */
	protected void dragged(DragGestureEvent e) {
	}
}
