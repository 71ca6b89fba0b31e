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

	private static final String HTML_START = "<html><u>";

	private static final String HTML_END = "</u></html>";

	private boolean lineWrap;

	public HyperLinkButton(String text) {
		super(text);
		init();
	}

	public HyperLinkButton(Action action) {
		super(action);
		init();
	}

	/**
	 * With no border, fill or focus paint, paintComponent draws the underline and focus outline
	 * itself.
	 */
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
	 * Sets whether the text wraps onto several lines when the button is narrower than the text
	 * (the text is then shown as underlined HTML).
	 */
	public void setLineWrap(boolean lineWrap) {
		// The plain text is read before the flag changes, so the old HTML wrapper is stripped and
		// the text rewrapped under the new setting.
		String text = getPlainText();
		this.lineWrap = lineWrap;
		setText(text);
	}

	/**
	 * @return whether the text wraps onto several lines
	 */
	public boolean isLineWrap() {
		return lineWrap;
	}

	/**
	 * Sets the text; with line wrap on, plain text is shown as underlined HTML so that it wraps.
	 */
	public void setText(String text) {
		// '&' is escaped first so the entities made for '<' and '>' are not escaped again. Text
		// already starting with "<html>" is passed through as it is.
		if (lineWrap && text != null && !text.startsWith("<html>")) {
			text = HTML_START + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					+ HTML_END;
		}
		super.setText(text);
	}

	private String getPlainText() {
		String text = getText();
		if (text != null && text.startsWith(HTML_START) && text.endsWith(HTML_END)) {
			// Unescapes in reverse order, '&amp;' last, so "&amp;lt;" turns back into "&lt;" and
			// not "<".
			text = text.substring(HTML_START.length(), text.length() - HTML_END.length())
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
		return text;
	}

	/**
	 * Paints the button, then underlines its text (HTML text underlines itself), and outlines it
	 * while it has the focus.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String text = getText();
		if (text == null || text.length() == 0) {
			return;
		}
		// The text area is the component size less its insets, laid out as the button's own text
		// would be.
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
		if (!text.startsWith("<html>")) {
			// Drawn one pixel below the baseline; HTML text is skipped because its <u> tag already
			// underlines it.
			int y = textR.y + g.getFontMetrics().getAscent() + 1;
			g.drawLine(textR.x, y, textR.x + textR.width - 1, y);
		}
		if (hasFocus()) {
			// Needed because setFocusPainted(false) turns off the standard focus mark.
			g.drawRect(textR.x - 1, textR.y, textR.width + 1, textR.height - 1);
		}
	}
}
