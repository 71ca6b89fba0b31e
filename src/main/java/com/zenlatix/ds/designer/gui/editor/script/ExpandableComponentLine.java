/*
 * Draws a dashed, arrowless, light-blue link between a start icon and an end icon for an
 * end-of-block model. The constructor copies the model's visibility and registers a field listener
 * that keeps visibility in sync afterwards; dispose() removes that listener, so it must be called
 * once the line is discarded.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ControlComponentEndModel;
import com.zenlatix.ds.gui.comp.icon.JIcon;
import com.zenlatix.ds.gui.comp.icon.JIconLink;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.BasicStroke;
import java.awt.Color;

class ExpandableComponentLine extends JIconLink implements Disposable {

	/**
	 * The base color for the lines.
	 */
	private static final Color BASE_COLOR = new Color(204, 204, 255);

	/**
	 * {@link ControlComponentEndModel}
	 */
	private final ControlComponentEndModel model;

	/**
	 * {@link FieldValueChangeEvent} Listener
	 */
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

	/**
	 * Constructs an instance.
	 * 
	 * @param model
	 *            {@link ControlComponentEndModel}
	 * @param startIcon
	 *            {@link JIcon}
	 * @param endIcon
	 *            {@link JIcon}
	 * @throws IllegalArgumentException
	 *             if the model is null.
	 */
	ExpandableComponentLine(final ControlComponentEndModel model, final JIcon startIcon, final JIcon endIcon) {
		super(startIcon, endIcon);
		Assert.notNull(model, "Model");
		// The model is stored before registering the listener, because the listener reads it on
		// every change.
		this.model = model;
		setVisible(model.isVisible());

		// Width 1 with dashes of 5 pixels on and 5 off, starting at phase 0; 15 is the miter
		// limit.
		setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 15.0f, new float[] { 5.0f, 5.0f }, 0.0f));

		setForeground(BASE_COLOR);
		setDrawArrow(false);

		// Registered last, after the initial visibility is applied, so later changes override that
		// value.
		model.addFieldValueChangeListener(fieldValueChangeListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenlatix.ds.client.common.Disposable#dispose()
	 */
	public void dispose() throws Exception {
		model.removeFieldValueChangeListener(fieldValueChangeListener);
	}

	/**
	 * {@link FieldValueChangeEvent} Listener
	 * 
	 */
	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zenlatix.ds.client.common.model.field.FieldValueChangeListener#fieldValueChanged(com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent)
		 */
		public void fieldValueChanged(final FieldValueChangeEvent e) {
			// Any field other than "visible" is ignored, so no repaint follows other changes.
			if ("visible".equals(e.getId()))
				setVisible(model.isVisible());
		}
	}
}
