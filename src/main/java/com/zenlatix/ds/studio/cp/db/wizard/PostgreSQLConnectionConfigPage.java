/*
 * Collects host, port, database name, user and password for a PostgreSQL connection and, as the
 * wizard's final page, turns them into a JDBC URL and credentials stored on the wizard.
 * createWizardContent builds the five fields and attaches one shared document listener, so any
 * insert or removal in any field re-runs the Finish check. setupWizardButtons sets the initial
 * button state, and completed copies the results to the wizard. Every method that reads the fields
 * depends on createWizardContent having run first, because the fields are only assigned there.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PostgreSQLConnectionConfigPage extends ConnectionSettingsWizardPage implements WizardLastPage {

	private JTextField hostField;
	private JTextField portField;
	private JTextField dbNameField;
	private JTextField userField;
	private JPasswordField passwordField;

	// FormLayout properties
	private static final String columns = "right:pref, 5px, fill:100dlu:grow"; //$NON-NLS-1$
	/**
	 * Labels sit right-aligned in column 1 and a 5px gap fills column 2. Fields go in column 3,
	 * which fills its cell, is at least 100dlu wide and takes any extra width. The five rows are
	 * the odd rows 1 to 9, with 5px spacers between them.
	 */
	private static final String rows = "pref, 5px, pref, 5px, pref, 5px, pref, 5px, pref"; //$NON-NLS-1$

	PostgreSQLConnectionConfigPage(ConnectionSettingsWizard wizard) {
		super(wizard, Messages.getString("PostgreSQLConnectionConfigPage.PageTitle"), Messages.getString("PostgreSQLConnectionConfigPage.PageDesc")); //$NON-NLS-1$ //$NON-NLS-2$
		setName("PostgreSQLConnectionConfigPage"); //$NON-NLS-1$
	}

	public JComponent createWizardContent() {

		JLabel hostLabel = new JLabel(Messages.getString("PostgreSQLConnectionConfigPage.HostLabelText")); //$NON-NLS-1$
		JLabel portLabel = new JLabel(Messages.getString("PostgreSQLConnectionConfigPage.PortLabelText")); //$NON-NLS-1$
		JLabel dbNameLabel = new JLabel(Messages.getString("PostgreSQLConnectionConfigPage.DBNameLabelText")); //$NON-NLS-1$
		JLabel userLabel = new JLabel(Messages.getString("PostgreSQLConnectionConfigPage.UserLabelText")); //$NON-NLS-1$
		JLabel passwordLabel = new JLabel(Messages.getString("PostgreSQLConnectionConfigPage.PasswordLabelText")); //$NON-NLS-1$

		this.hostField = new JTextField();
		// Prefilled with 5432, so the port already counts as filled for the Finish check. The text
		// is set before the listener is attached, so it fires no check.
		this.portField = new JTextField("5432"); //$NON-NLS-1$
		this.dbNameField = new JTextField();
		this.userField = new JTextField();
		this.passwordField = new JPasswordField();

		hostLabel.setLabelFor(this.hostField);
		portLabel.setLabelFor(this.portField);
		dbNameLabel.setLabelFor(this.dbNameField);
		userLabel.setLabelFor(this.userField);
		passwordLabel.setLabelFor(this.passwordField);

		// A single listener instance serves all five documents, because every change leads to the
		// same full check of all fields.
		DocumentListener fieldListener = new ConfigFieldDocumentListener();
		this.hostField.getDocument().addDocumentListener(fieldListener);
		this.portField.getDocument().addDocumentListener(fieldListener);
		this.dbNameField.getDocument().addDocumentListener(fieldListener);
		this.userField.getDocument().addDocumentListener(fieldListener);
		this.passwordField.getDocument().addDocumentListener(fieldListener);

		CellConstraints cc = new CellConstraints();

		FormLayout layout = new FormLayout(PostgreSQLConnectionConfigPage.columns, PostgreSQLConnectionConfigPage.rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(hostLabel, cc.xy(1, 1));
		builder.add(this.hostField, cc.xy(3, 1));
		builder.add(portLabel, cc.xy(1, 3));
		builder.add(this.portField, cc.xy(3, 3));
		builder.add(dbNameLabel, cc.xy(1, 5));
		builder.add(this.dbNameField, cc.xy(3, 5));
		builder.add(userLabel, cc.xy(1, 7));
		builder.add(this.userField, cc.xy(3, 7));
		builder.add(passwordLabel, cc.xy(1, 9));
		builder.add(this.passwordField, cc.xy(3, 9));

		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		return panel;
	}

	public void setupWizardButtons() {
		// 7001 enables a button, 7002 disables it
		fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
		// Next stays off because this page has no following page; Finish depends on every field
		// being non-empty.
		fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
		setFinishButtonEnabledIfNeeded();
	}

	protected void beforeMoveToNextPage() {
		// Do nothing
	}

	protected AbstractWizardPage getNextPage() {
		return null; // this means, it is last page
	}

	protected JComponent getRequestFocusComponent() {
		// Host is the first field in the form, so focus starts there.
		return this.hostField;
	}

	/**
	 * Writes the URL, user and password to the wizard, converting the password char array to a
	 * String. Nothing is validated here, so the values go out exactly as typed.
	 */
	public void completed() {
		getWizard().setUrl(createUrlString());
		getWizard().setUser(this.userField.getText());
		getWizard().setPassword(new String(this.passwordField.getPassword()));
	}

	private String createUrlString() {
		String host = this.hostField.getText();
		String port = this.portField.getText();
		String dbName = this.dbNameField.getText();

		StringBuilder sb = new StringBuilder("jdbc:postgresql://"); //$NON-NLS-1$
		sb.append(host).append(":"); //$NON-NLS-1$
		sb.append(port).append("/"); //$NON-NLS-1$
		sb.append(dbName);

		return sb.toString();
	}

	/**
	 * Reads all five fields on every call. Finish is enabled only when none of them is empty, so a
	 * field holding only spaces still counts as filled.
	 */
	private void setFinishButtonEnabledIfNeeded() {
		// Enable the Finish button if all components are filled.
		String host = this.hostField.getText();
		String port = this.portField.getText();
		String dbName = this.dbNameField.getText();
		String user = this.userField.getText();
		String password = new String(this.passwordField.getPassword());

		if (host == null || host.equals("") || port == null || port.equals("") || dbName == null || dbName.equals("") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				|| user == null || user.equals("") || password == null || password.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
		} else {
			fireButtonEvent(7001, "FINISH"); //$NON-NLS-1$
		}
	}

	private class ConfigFieldDocumentListener implements DocumentListener {

		/**
		 * Left empty because text edits arrive through insertUpdate and removeUpdate.
		 * changedUpdate reports attribute changes, which do not affect the check.
		 */
		public void changedUpdate(DocumentEvent e) {
		}

		public void insertUpdate(DocumentEvent e) {
			setFinishButtonEnabledIfNeeded();
		}

		public void removeUpdate(DocumentEvent e) {
			setFinishButtonEnabledIfNeeded();
		}

	}

}
