/*
 * Paints a process component's icon and overlays a breakpoint image while the model reports that
 * breakpoints are enabled. A model listener repaints on "breakPoint" changes and swaps in the
 * model's current icon on "compat210" changes. dispose releases the superclass's resources and
 * then removes that listener.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * The JIcon for the visual representation of ProcessComponentModel
 */
public class ProcessComponentIcon extends ComponentIcon {
	/**
	 * Loaded once when the class is loaded and shared by every instance.
	 */
	private static final ImageIcon IMG_BREAKPOINT = ResourceManager.getImageIcon("BreakPoint_small.png"); //$NON-NLS$

	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
	private ProcessComponentModel model;

	ProcessComponentIcon(ProcessComponentModel model) {
		super(model);
		Assert.notNull(model, "Model");

		this.model = model;
		this.model.addFieldValueChangeListener(this.fieldValueChangeListener);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (this.model.isBreakpointEnabled()) {
			drawBreakPoint(g);
		}
	}

	public void dispose() throws Exception {
		super.dispose();
		this.model.removeFieldValueChangeListener(this.fieldValueChangeListener);
	}

	private void drawBreakPoint(Graphics g) {
		final Rectangle iconBounds = getIconBounds();
		//draw the breakpoint image offset into the icon area
		ImageIcon icon = IMG_BREAKPOINT;
		// Drawn at its natural size, 8 pixels right of and below the icon bounds' origin, with no
		// image observer.
		g.drawImage(icon.getImage(), iconBounds.x+8, iconBounds.y+8, null);
	}

	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
		@Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if ("breakPoint".equals(e.getId())) {
				repaint();
			}else if ("compat210".equals(e.getId())) {
				//change icon
				setIcon(model.getIcon());
				repaint();
			}
		}
	}
}
