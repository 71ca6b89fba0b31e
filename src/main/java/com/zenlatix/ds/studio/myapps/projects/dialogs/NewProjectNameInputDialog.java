/*
 * Asks the user for a project name that differs from a given one, and pre-fills the text field
 * with that name. A document listener keeps the OK button disabled until the text is non-empty and
 * not equal to the original. OK stores the field text and disposes the frame, while closing the
 * frame stores null instead. Callers read the outcome through getNewProjectName once the frame is
 * gone; null means the dialog was cancelled or has not been answered. The wording of the message
 * depends on the share flag.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class NewProjectNameInputDialog extends StudioInternalFrame {
	private static final Dimension BUTTON_SIZE = new Dimension(80, 21);
	private final String projectName;
	private final boolean share;
	/**
	 * The dialog's result: null before any choice and after cancel, or the field text after OK.
	 */
	private String retValue;
	private JTextField projectNameField;
	private JButton okButton;

	public NewProjectNameInputDialog(StudioManager studioManager,
			DataSpiderInternalFrame owner, String projectName, boolean share) {
		super(studioManager, Messages.getString("new.project.name.title"), 
				owner, false, true, false, false);
		Assert.notNull(projectName, "Project name");
		this.projectName = projectName;
		this.share = share;

		initGUI();
		// addListeners must run after initGUI, because the text field it registers on is created
		// in createCenterPanel.
		addListeners();
	}

	String getNewProjectName() {
		return retValue;
	}

	private void ok() {
		// The text is read at click time with no trimming, so a name with surrounding spaces is
		// returned as typed.
		retValue = projectNameField.getText();
		dispose();
	}

	private void cancel() {
		retValue = null;
		dispose();
	}

	private void initGUI() {
		setFrameIcon(getStudioResources().getProjectSmallIcon());

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);
		contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
		pack();
	}

	private JPanel createCenterPanel() {
		// share selects between two message keys, and both are formatted with the original project
		// name.
		String messageString = share ? Messages.getString("new.project.name.enable.share.message", projectName) :
			Messages.getString("new.project.name.disable.share.message", projectName);

		JLabel messageLabel = new JLabel(messageString);

		JLabel newProjectNameLabel = new JLabel(Messages.getString("new.project.name.title"));
		projectNameField = new JTextField(30);
		// The pre-fill happens before the document listener is attached, so it does not run the
		// enable check.
		projectNameField.setText(projectName);
		JPanel newProjectNamePanel = new JPanel();
		newProjectNamePanel.setLayout(new FlowLayout(
				FlowLayout.LEFT, 5, 5));
		newProjectNamePanel.add(newProjectNameLabel);
		newProjectNamePanel.add(projectNameField);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(messageLabel, BorderLayout.CENTER);
		panel.add(newProjectNamePanel, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel createBottomPanel() {
		okButton = new JButton(new OKAction());
		okButton.setPreferredSize(BUTTON_SIZE);
		// The button starts disabled because the field holds the original name, which is not an
		// acceptable answer.
		okButton.setEnabled(false);

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(okButton);
		return panel;
	}

	private StudioResources getStudioResources() {
		return studioManager.getStudioContext().getStudioResources();
	}

	private void addListeners() {
		addInternalFrameListener(new NewProjectNameInputDialogListener());
		projectNameField.getDocument().addDocumentListener(new ProjectNameFieldDocumentListener());
	}

	/**
	 * With the original name "Sales", the text "" disables the button, "Sales" disables it and
	 * "Sales2" enables it. The comparison is exact and case-sensitive, so "sales" enables it.
	 */
	private void setOKButtonEnabledIfNeeded() {
		String name = projectNameField.getText();
		if (name == null || name.equals("")) {
			okButton.setEnabled(false);
		}
		else {
			if (name.equals(projectName)) {
				okButton.setEnabled(false);
			}
			else {
				okButton.setEnabled(true);
			}
		}
	}

	private class NewProjectNameInputDialogListener implements
			InternalFrameListener {
		/**
		 * The close control counts as cancel, so the caller sees null.
		 */
		public void internalFrameClosing(InternalFrameEvent e) {
			cancel();
		}

		public void internalFrameActivated(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameDeiconified(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			// NOP
		}

		public void internalFrameOpened(InternalFrameEvent e) {
			// NOP
		}
	}

	private class ProjectNameFieldDocumentListener implements DocumentListener {

		/**
		 * A plain text field fires this only for attribute changes, which cannot change the text,
		 * so no check is needed.
		 */
		public void changedUpdate(DocumentEvent e) {
			// do nothing
		}

		public void insertUpdate(DocumentEvent e) {
			// check, and set the OK button enabled
			setOKButtonEnabledIfNeeded();
		}

		public void removeUpdate(DocumentEvent e) {
			// check, and set the OK button enabled
			setOKButtonEnabledIfNeeded();
		}
	}

	private class OKAction extends AbstractAction {
		private OKAction() {
			super(UIManager.getString("OptionPane.okButtonText"));
		}

		public void actionPerformed(ActionEvent e) {
			ok();
		}
	}
}
