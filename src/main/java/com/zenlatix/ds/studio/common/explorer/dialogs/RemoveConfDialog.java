/*
 * Shows a caller-supplied title and message in an XSimpleInputDialog and, when confirmed, reports
 * the fixed value OK; the dialog and its label are given fixed component names.
 */
package com.zenlatix.ds.studio.common.explorer.dialogs;

import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * 削除確認ダイアログ
 */
public class RemoveConfDialog extends XSimpleInputDialog {
	public static final Integer OK = 0;

	public RemoveConfDialog(Component parentComponent, String title, String message) {
		super(parentComponent, title);
		initGUI(message);
	}

	@Override
	protected Object handleUserInput() {
		// There is no input to collect, so handleUserInput always returns OK.
		return OK;
	}
	
	private void initGUI(String message) {
		this.setName("RemoveConfDialog");
		
		JLabel messageLabel = new JLabel(message);
		messageLabel.setName("RemoveConfDialog.JLabel.messageLabel");
		
		this.getCenterPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
		this.getCenterPanel().setLayout(new BorderLayout());
		this.getCenterPanel().add(messageLabel);

		pack();
		
	}
	
}
