/*
 * Paints a component icon with its model's index number drawn in a small translucent oval beside
 * it, repainting whenever the model reports an "index" change. The constructor registers that
 * listener, and dispose removes it.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.NumberedControlLogicModel;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

class NumberedComponentIcon extends ComponentIcon implements Disposable {
	/**
	 * The oval starts this many pixels to the right of the icon bounds' left edge.
	 */
	private static final int INDEXCONTAINER_OFFSET_X = 16;
	private static final int INDEXCONTAINER_OFFSET_Y = 0;
	private static final int INDEXCONTAINER_WIDTH = 12;
	/**
	 * Width used for indexes of 10 and above, so that two digits fit.
	 */
	private static final int INDEXCONTAINER_WIDTH_WIDER = 16;
	private static final int INDEXCONTAINER_HEIGHT = 12;
	/**
	 * Horizontal inset of the number's text from the oval's left edge.
	 */
	private static final int INDEX_OFFSET = 4;
	
	private final Color INDEXCONTAINER_FILL_COLOR = new Color(255,255,255,128);
	private final Color INDEXCONTAINER_EDGE_COLOR = new Color(0,0,0,128);
	private final Color INDEX_COLOR = Color.BLACK;
	private final Font INDEX_FONT = new Font("Arial", Font.PLAIN, 9);
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
	private final NumberedControlLogicModel model;
	
	NumberedComponentIcon(NumberedControlLogicModel model) {
		super(model);
		Assert.notNull(model, "Model");
		
		this.model = model;
		this.model.addFieldValueChangeListener(this.fieldValueChangeListener);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		drawIndexInformation(g);
	}

	public void dispose() throws Exception {
		this.model.removeFieldValueChangeListener(this.fieldValueChangeListener);
	}
	
	private void drawIndexInformation(Graphics g){
		// lets draw a circle at top right for the index number
		final Rectangle iconBounds = getIconBounds();
		final int x = iconBounds.x + INDEXCONTAINER_OFFSET_X;
		final int y = iconBounds.y + INDEXCONTAINER_OFFSET_Y;
		final Font originalFont = g.getFont();
		final Color originalColor = g.getColor();
		
		//0..9: 12
		//10 and above: 16
		final int index = this.model.getIndex();
		// The test is index<10, so index 9 gets width 12 and index 10 gets 16; a negative index
		// also gets 12.
		final int containerWidth = index<10 ? INDEXCONTAINER_WIDTH : INDEXCONTAINER_WIDTH_WIDER;
		
		g.setColor(this.INDEXCONTAINER_FILL_COLOR);
		g.fillOval(x, INDEXCONTAINER_OFFSET_Y, containerWidth, INDEXCONTAINER_HEIGHT);
		g.setColor(this.INDEXCONTAINER_EDGE_COLOR);
		g.drawOval(x, INDEXCONTAINER_OFFSET_Y, containerWidth, INDEXCONTAINER_HEIGHT);
		g.setColor(this.INDEX_COLOR);
		g.setFont(this.INDEX_FONT);
		// The baseline is y plus the 9-point font size. With the icon at (0,0), the text starts at
		// (20,9).
		g.drawString(String.valueOf(index), x+INDEX_OFFSET, y+INDEX_FONT.getSize());
		
		// Restores the caller's font and colour so later painting is not affected by the index
		// styling.
		g.setFont(originalFont);
		g.setColor(originalColor);
	}
	
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
        @Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
            if ("index".equals(e.getId())) {
            	repaint();
            }
        }
    }
}
