/*
 * Dialog that asks for a table name. Submit is enabled only while the field holds non-blank text.
 * On submit, DatabaseConnector.ensureTableExisting checks the name before the base class completes
 * the submission; any failure is shown in an error dialog and the submission is skipped. The value
 * returned is the field text exactly as typed.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TableNameInputDialog extends XSimpleInputDialog {
	private JTextField tableNameField;
	
	TableNameInputDialog(Component owner) {
		super(owner, Messages.getString("table.name.input.dialog.title"));
		
		initGUI();
	}
	
	/**
	 * Returns the text untrimmed; only the listener's enable check ignores surrounding spaces.
	 */
	protected Object handleUserInput() {
		return tableNameField.getText();
	}
	
	/**
	 * super.submit runs only if the existence check succeeds.
	 */
	public void submit() {
		boolean succeeded = ensureTableExisting();
		if (succeeded) {
			super.submit();
		}
	}
	
	private void initGUI() {
		// Starts disabled because the field is empty; the document listener enables it once text
		// appears.
		setSubmitEnabled(false);
		
		JTextArea messageTextArea = SQLWizardUtil.createMessageTextArea(Messages.getString("table.name.input.dialog.message1"));
		messageTextArea.setAlignmentX(2.0F);
		messageTextArea.setLineWrap(false);
		
		JLabel messageLabel = new JLabel(Messages.getString("table.name.input.dialog.message2"));
		tableNameField = new JTextField();
		tableNameField.getDocument().addDocumentListener(new TableNameFieldDocumentListener());
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		panel.add(messageLabel, BorderLayout.CENTER);
		panel.add(tableNameField, BorderLayout.SOUTH);
		panel.setAlignmentX(2.0F);
		
		JPanel centerPanel = getCenterPanel();
		centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(messageTextArea);
		centerPanel.add(Box.createVerticalStrut(10)); 
		centerPanel.add(panel);
		
		setResizable(false);
		pack();
	}
	
	private boolean ensureTableExisting() {
		try {
			String tableName = tableNameField.getText();
			if (tableName == null) {
				return false;
			}
			
			DatabaseConnector.ensureTableExisting(tableName);
			return true;
		} catch (Exception e) {
			SQLWizardUtil.showErrorDialog(this, Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.table.not.existing"), e);
			return false;
		}
	}
	
	private class TableNameFieldDocumentListener implements DocumentListener {
		/**
		 * Attribute changes leave the text unchanged, so they cannot affect whether submit is
		 * enabled.
		 */
		public void changedUpdate(DocumentEvent e) {}
		
		public void insertUpdate(DocumentEvent e) {
			setSubmitEnabled();
		}
		
		public void removeUpdate(DocumentEvent e) {
			setSubmitEnabled();
		}
		
		/**
		 * Enabled only if the trimmed text is not empty: "   " keeps submit disabled, while " T "
		 * enables it and " T " is what gets checked.
		 */
		private void setSubmitEnabled() {
			boolean enabled = false;
			String text = tableNameField.getText();
			if (text != null && text.trim().length() > 0) {
				enabled = true;
			}
			
			// The qualified call is needed because this inner class's no-argument setSubmitEnabled
			// hides the outer method of the same name.
			TableNameInputDialog.super.setSubmitEnabled(enabled);
		}
	}
}
