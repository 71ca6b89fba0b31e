package com.zenlatix.ds.gui.comp.hyperlink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A button drawn as a hyperlink: blue underlined text without border or background, with a hand
 * cursor.
 */
public class HyperLinkButton extends JButton {

	private static final Color LINK_COLOR = new Color(0, 0, 204);

	public HyperLinkButton(String text) {
		super(text);
		init();
	}

	public HyperLinkButton(Action action) {
		super(action);
		init();
	}

	private void init() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setOpaque(false);
		setMargin(new Insets(0, 0, 0, 0));
		setForeground(LINK_COLOR);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setHorizontalAlignment(LEADING);
	}

	/**
	 * Paints the button, then underlines its text, and outlines it while it has the focus.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String text = getText();
		if (text == null || text.length() == 0) {
			return;
		}
		Rectangle viewR = new Rectangle(getWidth(), getHeight());
		Insets i = getInsets();
		viewR.x += i.left;
		viewR.y += i.top;
		viewR.width -= i.left + i.right;
		viewR.height -= i.top + i.bottom;
		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		SwingUtilities.layoutCompoundLabel(this, g.getFontMetrics(), text, getIcon(),
				getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
				getHorizontalTextPosition(), viewR, iconR, textR, getIconTextGap());
		g.setColor(isEnabled() ? getForeground() : Color.GRAY);
		int y = textR.y + g.getFontMetrics().getAscent() + 1;
		g.drawLine(textR.x, y, textR.x + textR.width - 1, y);
		if (hasFocus()) {
			g.drawRect(textR.x - 1, textR.y, textR.width + 1, textR.height - 1);
		}
	}
}
