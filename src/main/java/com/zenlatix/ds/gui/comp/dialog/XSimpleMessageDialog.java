/*
 * Builds a modal message dialog whose content pane holds one panel. That panel has a center area
 * for subclasses to fill, above a centered OK button that dismisses the dialog on a click or on
 * Enter.
 */
package com.zenlatix.ds.gui.comp.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Provides simple message dialog.<br>
 */
public abstract class XSimpleMessageDialog extends XMessageDialog {
	private final JPanel centerPanel = new JPanel();
	/**
	 * The label comes from the look and feel's option pane text.
	 */
	private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

	protected XSimpleMessageDialog(Component owner, String title) {
		super(owner, title);

		Container c = getContentPane();
		// A single 1x1 grid cell makes the main panel fill the whole content pane.
		c.setLayout(new GridLayout(1, 1));
		
		c.add(createMainPanel());
		
		// An inner-class listener, so it calls this dialog's ok().
		OkListener okListener = new OkListener();
		okButton.addActionListener(okListener);
		okButton.addKeyListener(okListener);
	}

	protected JButton getOkButton() {
		return okButton;
	}
	
	protected JPanel getCenterPanel() {
		return centerPanel;
	}

	private JPanel createMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(centerPanel, BorderLayout.CENTER);
		panel.add(createBottomPanel(), BorderLayout.SOUTH);
		
		return panel;
	}

	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		panel.add(Box.createHorizontalGlue());
		panel.add(okButton);
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
}
