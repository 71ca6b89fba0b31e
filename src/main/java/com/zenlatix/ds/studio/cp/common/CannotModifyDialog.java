/*
 * Builds a non-resizable XInputDialog that shows a message supplied by the caller above a centered
 * OK button. The dialog collects no input, so handleUserInput returns the same constant empty
 * string every time.
 */
package com.zenlatix.ds.studio.cp.common;

import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CannotModifyDialog extends XInputDialog {

	public CannotModifyDialog(final Component parent, final String title, final String message) {
		super(parent, title);
		initGUI(message);
	}

	protected Object handleUserInput() {
		return ""; //$NON-NLS-1$
	}

	private void initGUI(final String message) {
		JLabel messageLabel = new JLabel(message);

		// The button's action events and key events both go to one CancelListener built with this
		// dialog.
		JButton closeButton = new JButton(SwingResources.OK_BUTTON_TEXT);
		CancelListener cancelListener = new CancelListener(this);
		closeButton.addActionListener(cancelListener);
		closeButton.addKeyListener(cancelListener);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(closeButton);

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		// The 10-pixel layout gaps keep the message apart from the button row, and the empty
		// border adds a 10-pixel margin on every side.
		mainPanel.setLayout(new BorderLayout(10, 10));
		mainPanel.add(messageLabel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(mainPanel, BorderLayout.CENTER);
		// pack runs before setResizable(false), so the fixed size is the one computed from the
		// label and the button.
		pack();

		setResizable(false);
	}
}
