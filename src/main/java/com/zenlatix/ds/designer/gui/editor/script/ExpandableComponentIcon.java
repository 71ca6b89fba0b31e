package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.cursor.Cursors;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;

/**
 * <p>
 * Icon representing the start of a code block
 * 
 */
class ExpandableComponentIcon extends ProcessComponentIcon {

	/**
	 * Horizontal offset of the expansion button from the icon bounds.
	 */
	private static final int EXPANDICON_OFFSET_X = 1;

	/**
	 * Vertical offset of the expansion button from the icon bounds.
	 */
	private static final int EXPANDICON_OFFSET_Y = 19;

	/**
	 * Image of the expansion button.
	 */
	private static final ImageIcon IMG_EXPAND = ResourceManager.getImageIcon("Expand.png");

	/**
	 * Image of the contraction button.
	 */
	private static final ImageIcon IMG_FOLD = ResourceManager.getImageIcon("Fold.png");

	/**
	 * {@link FieldValueChangeEvent} Listener
	 */
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

	/**
	 * Constructs an instance.
	 * 
	 * @param model
	 *            {@link ControlComponentStartModel}
	 * @throws IllegalArgumentException
	 *             if the model is null.
	 */
	ExpandableComponentIcon(final ControlComponentStartModel model) {
		// The superclass registers its own listeners; this class adds its own on top.
		super(model);
		addListeners();
	}

	/*
	 * Overrides the method of the superclass.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenlatix.ds.designer.gui.editor.script. ProcessComponentIcon#isInExtensionButtonArea(int, int)
	 */
	@Override
	boolean isInExtensionButtonArea(final int x, final int y) {
		return isInExpansionButtonArea(x, y);
	}

	/*
	 * Overrides the method of the superclass.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenlatix.ds.designer.gui.editor.script. ProcessComponentIcon#dispose()
	 */
	public void dispose() throws Exception {
		// Removes the listener added by this class after the superclass removes its own.
		super.dispose();
		getControlComponentStartModel().removeFieldValueChangeListener(fieldValueChangeListener);
	}

	/*
	 * Overrides the method of the superclass.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	public void paint(final Graphics g) {
		// The button is drawn last so it stays on top of the icon and its status marks.
		super.paint(g);
		drawExpansionButton(g);
	}

	/**
	 * Registers listeners for the model.
	 */
	private void addListeners() {
		final ControlComponentStartModel model = getControlComponentStartModel();

		model.addFieldValueChangeListener(fieldValueChangeListener);

		// This listener is added after the superclass popup listener. A single click on the button
		// therefore selects the icon first and then toggles expansion.
		MouseListener mouseListener = new MouseAdapter() {

			/*
			 * Overrides the method of the superclass.
			 */
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.MouseAdapter#mouseClicked(java .awt.event.MouseEvent)
			 */
			public void mouseClicked(final MouseEvent e) {
				Point point = e.getPoint();
				if (isInExpansionButtonArea(point.x, point.y)) {
					// The toggle is wrapped in start/end notifications under the same key so the
					// script treats it as one modification.
					model.getParentScript().notifyModelModificationStart("Expand-click");
					model.setExpanded(!model.isExpanded());
					model.getParentScript().notifyModelModificationEnd("Expand-click");
					// Restores the default cursor after the toggle, since the button's image and
					// its hit area change.
					setCursor(Cursors.OPEN_HAND_CURSOR);
				}
			}
		};

		MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {

			/*
			 * Overrides the method of the superclass.
			 */
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.MouseMotionAdapter#mouseMoved (java.awt.event.MouseEvent)
			 */
			public void mouseMoved(final MouseEvent e) {
				Point point = e.getPoint();
				if (isInExpansionButtonArea(point.x, point.y))
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else
					setCursor(Cursors.OPEN_HAND_CURSOR);
			}
		};

		addMouseListener(mouseListener);
		addMouseMotionListener(mouseMotionListener);
	}

	/**
	 * Returns the model.
	 * 
	 * @return {@link ControlComponentStartModel}
	 */
	ControlComponentStartModel getControlComponentStartModel() {
		// The cast holds because the constructor only accepts a ControlComponentStartModel.
		return (ControlComponentStartModel) getModel();
	}

	/**
	 * Checks if the given coordinates are in the area of the expansion/contraction button.
	 * 
	 * @param x
	 *            Coordinate value
	 * @param y
	 *            Coordinate value
	 * @return true if the point is in the expansion/contraction button.
	 */
	private boolean isInExpansionButtonArea(final int x, final int y) {
		Rectangle iconBounds = getIconBounds();
		// The hit area is sized from the image currently shown, so it follows the expanded state
		// the same way drawExpansionButton does.
		ImageIcon icon = getControlComponentStartModel().isExpanded() ? IMG_FOLD : IMG_EXPAND;
		Rectangle expandButtonArea = new Rectangle(iconBounds.x + EXPANDICON_OFFSET_X, iconBounds.y + EXPANDICON_OFFSET_Y, icon.getIconWidth(), icon
				.getIconHeight());
		return expandButtonArea.contains(x, y);
	}

	/**
	 * Draws the expansion/contraction button.
	 * 
	 * @param g
	 *            {@link Graphics} for drawing
	 */
	private void drawExpansionButton(final Graphics g) {
		Rectangle iconBounds = getIconBounds();
		ImageIcon icon = getControlComponentStartModel().isExpanded() ? IMG_FOLD : IMG_EXPAND;
		g.drawImage(icon.getImage(), iconBounds.x + EXPANDICON_OFFSET_X, iconBounds.y + EXPANDICON_OFFSET_Y, null);
	}

	/**
	 * {@link FieldValueChangeEvent} Listener
	 * 
	 */
	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zenlatix.ds.client.common.model.field.FieldValueChangeListener
		 * #fieldValueChanged(com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent)
		 */
		public void fieldValueChanged(final FieldValueChangeEvent e) {
			if ("expanded".equals(e.getId())) { // $NON-NLS-1$
				ControlComponentStartModel model = getControlComponentStartModel();
				// The expanded state shows the model's normal icon; the folded state shows its
				// folded icon.
				setIcon(model.isExpanded() ? model.getIcon() : model.getFoldedIcon());
			}
		}

	}
}
