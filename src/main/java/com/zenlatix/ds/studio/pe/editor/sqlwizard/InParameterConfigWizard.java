package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.Properties;

/**
 * Wizard that assigns a column of the input data to each IN parameter ('?') of a SQL statement:
 * first the table of the input data, then one column name per parameter. On submit,
 * {@link #showDialog()} returns a Properties with IN_PARAMETER1, IN_PARAMETER2, ... (the column
 * names in parameter order) and, when a table was chosen, TARGET_TABLE.
 */
public class InParameterConfigWizard extends XInputDialog {

	private static final String KEY_IN_PARAMETER = "IN_PARAMETER"; //$NON-NLS-1$

	private static final String KEY_TARGET_TABLE = "TARGET_TABLE"; //$NON-NLS-1$

	private final String sqlStatement;

	/**
	 * Null when no input data was given; the pages then offer only free input.
	 */
	private final InputDataXml inputDataXml;

	private InParameterConfigWizardPanel currentWizardPanel;

	private String targetTable;

	/**
	 * Starts empty, so a result built before any page hands over names holds no IN_PARAMETER keys.
	 */
	private String[] inParameters = new String[0];

	/**
	 * Parses the input data before any page is shown, so malformed XML fails here.
	 * 
	 * @param owner the owner component
	 * @param sqlStatement the SQL statement whose IN parameters are set
	 * @param inputXml the input data in the table XML form, null or blank for none
	 */
	public InParameterConfigWizard(Component owner, String sqlStatement, String inputXml) throws Exception {
		// The empty title is replaced by each page's title in setCurrentWizardPanel.
		super(owner, ""); //$NON-NLS-1$
		Assert.notNull(sqlStatement, "sqlStatement"); //$NON-NLS-1$

		this.sqlStatement = sqlStatement;
		// Blank or whitespace-only input counts as no input data.
		if (inputXml == null || inputXml.trim().length() == 0) {
			this.inputDataXml = null;
		} else {
			this.inputDataXml = new InputDataXml(inputXml);
		}

		getContentPane().setLayout(new GridLayout(1, 1));
		// Only the first page centres the dialog; later page changes pass false and leave the
		// dialog where the user moved it.
		setCurrentWizardPanel(new TableNameConfigWizardPanel(this, null), true);
	}

	/**
	 * Builds the result from the names the last page handed over; it is never null, so submit
	 * always closes the dialog.
	 */
	protected Object handleUserInput() {
		Properties props = new Properties();
		if (targetTable != null) {
			props.setProperty(KEY_TARGET_TABLE, targetTable);
		}
		for (int i = 0; i < inParameters.length; i++) {
			// Parameters are numbered from 1; a parameter left unset is stored as "".
			String columnName = (inParameters[i] == null) ? "" : inParameters[i]; //$NON-NLS-1$
			// For example, {"ID", null} gives IN_PARAMETER1=ID and IN_PARAMETER2="".
			props.setProperty(KEY_IN_PARAMETER + (i + 1), columnName);
		}
		return props;
	}

	InputDataXml getInputDataXml() {
		return inputDataXml;
	}

	String getSQLStatement() {
		return sqlStatement;
	}

	/**
	 * Counts the '?' characters of the statement.
	 */
	int getInParameterCount() {
		return SQLWizardUtil.getInParameterCountInStatement(sqlStatement);
	}

	void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	/**
	 * @param inParameters the column names, one per IN parameter in statement order
	 */
	void setInParameters(String[] inParameters) {
		Assert.notNull(inParameters, "inParameters"); //$NON-NLS-1$
		this.inParameters = inParameters;
	}

	void moveToPrevPanel() {
		setCurrentWizardPanel(currentWizardPanel.getPrevWizardPanel(), false);
	}

	void moveToNextPanel() {
		setCurrentWizardPanel(currentWizardPanel.getNextWizardPanel(), false);
	}

	private void setCurrentWizardPanel(InParameterConfigWizardPanel panel, boolean autoCentering) {
		Assert.notNull(panel, "panel"); //$NON-NLS-1$

		setAutoCentering(autoCentering);

		this.currentWizardPanel = panel;

		Container contentPane = getContentPane();
		// Only one page is in the content pane at a time, and the 1x1 grid makes it fill the
		// dialog.
		contentPane.removeAll();
		contentPane.add(panel);

		contentPane.validate();
		contentPane.repaint();

		// Resizes the dialog to the new page's preferred size.
		pack();
		setTitle(panel.getTitle());
		panel.requestFocus();
	}
}
