/*
 * Stand-in for com.jidesoft.pane.CollapsiblePane of JIDE's commercial Components product (not
 * served by any registry), written on Swing with the members this project calls.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A titled pane whose content can be collapsed by clicking its title, when the expand button is
 * shown.
 */
public class CollapsiblePane extends JPanel {

	/** Title bar drawn as a drop-down header. */
	public static final int DROPDOWN_STYLE = 0;
	/** Title bar drawn like a tree node. */
	public static final int TREE_STYLE = 1;
	/** Plain title bar. */
	public static final int PLAIN_STYLE = 2;
	/** Title bar drawn as a separator line. */
	public static final int SEPARATOR_STYLE = 3;

	private final JLabel titleLabel;
	private final JPanel contentPane = new JPanel();
	private int style = DROPDOWN_STYLE;
	private boolean showExpandButton = true;

	public CollapsiblePane() {
		this(null, null);
	}

	public CollapsiblePane(String title) {
		this(title, null);
	}

	public CollapsiblePane(String title, Icon icon) {
		super(new BorderLayout());
		titleLabel = new JLabel(title, icon, JLabel.LEADING);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		titleLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (showExpandButton) {
					// Clicking hides or shows the content at once, with no sliding animation,
					// unlike JIDE's CollapsiblePane, which animates collapsing.
					contentPane.setVisible(!contentPane.isVisible());
					revalidate();
				}
			}
		});
		contentPane.setLayout(new BorderLayout());
		super.addImpl(titleLabel, BorderLayout.NORTH, -1);
		super.addImpl(contentPane, BorderLayout.CENTER, -1);
		updateStyle();
	}

	/**
	 * @return the panel holding the content
	 */
	public Container getContentPane() {
		return contentPane;
	}

	/**
	 * Removes the component from the content pane when it was added there, otherwise from this
	 * pane.
	 */
	public void remove(Component comp) {
		if (comp.getParent() == contentPane) {
			contentPane.remove(comp);
			contentPane.revalidate();
		} else {
			super.remove(comp);
		}
	}

	public int getStyle() {
		return style;
	}

	/**
	 * @param style DROPDOWN_STYLE, TREE_STYLE, PLAIN_STYLE or SEPARATOR_STYLE
	 */
	public void setStyle(int style) {
		this.style = style;
		updateStyle();
	}

	public boolean isShowExpandButton() {
		return showExpandButton;
	}

	/**
	 * @param show false to keep the content always shown
	 */
	public void setShowExpandButton(boolean show) {
		this.showExpandButton = show;
		titleLabel.setCursor(show ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
		if (!show) {
			contentPane.setVisible(true);
		}
	}

	private void updateStyle() {
		if (style == SEPARATOR_STYLE) {
			titleLabel.setOpaque(false);
			titleLabel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground")),
					BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		} else {
			titleLabel.setOpaque(style != PLAIN_STYLE);
			titleLabel.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
			titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		}
		repaint();
	}
}
