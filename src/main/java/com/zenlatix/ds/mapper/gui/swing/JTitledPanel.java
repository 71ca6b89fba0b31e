package com.zenlatix.ds.mapper.gui.swing;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel with a title bar over its content; the title bar may be hidden.
 */
public class JTitledPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();
	private JComponent content;

	/**
	 * @param titleVisible whether the title bar is shown
	 */
	public JTitledPanel(boolean titleVisible) {
		super(new BorderLayout());
		titleLabel.setOpaque(true);
		// The colours come from the look and feel and are read once, here.
		titleLabel.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground")); //$NON-NLS-1$
		titleLabel.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground")); //$NON-NLS-1$
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// BorderLayout skips invisible components, so a hidden title takes no space.
		titleLabel.setVisible(titleVisible);
		add(titleLabel, BorderLayout.NORTH);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * Replaces the content under the title bar.
	 */
	public void setConent(JComponent content) {
		// Adding to CENTER alone would keep the old component in the panel, so it is removed
		// first; a null content leaves only the title bar.
		if (this.content != null) {
			remove(this.content);
		}
		this.content = content;
		if (content != null) {
			add(content, BorderLayout.CENTER);
		}
		// Needed because the panel may already be on screen when the content changes.
		revalidate();
		repaint();
	}

	public JComponent getConent() {
		return content;
	}
}
