/*
 * Offers one file input for choosing a SQL Server driver jar and enables Next only while that
 * input contains a path. jarClassPathField is assigned in createWizardContent, which therefore has
 * to run before setupWizardButtons, beforeMoveToNextPage, the change listener and
 * getRequestFocusComponent use it. The path is copied to the wizard when the page is left.
 * getNextPage returns one SQLServerConnectionConfigPage, created the first time it is needed and
 * reused on later calls.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileInputField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SQLServerDriverSelectionPage extends ConnectionSettingsWizardPage {

	private DataSpiderFileInputField jarClassPathField;
	/**
	 * Set on the first getNextPage call and reused on later calls rather than replaced.
	 */
	private ConnectionSettingsWizardPage sqlserverConnectionConfigPage;

	// FormLayout properties
	private static final String columns = "400px"; //$NON-NLS-1$
	/**
	 * One 400-pixel column: the label in row 1, a 5px spacer in row 2, and the file field in row
	 * 3.
	 */
	private static final String rows = "pref, 5px, pref"; //$NON-NLS-1$

	SQLServerDriverSelectionPage(ConnectionSettingsWizard wizard) {
		super(wizard, Messages.getString("SQLServerDriverSelectionPage.PageTitle"), Messages.getString("SQLServerDriverSelectionPage.PageDesc")); //$NON-NLS-1$ //$NON-NLS-2$
		setName("SQLServerDriverSelectionPage"); //$NON-NLS-1$
	}

	public JComponent createWizardContent() {
		JLabel jarClassPathLabel = new JLabel(Messages.getString("SQLServerDriverSelectionPage.JarClassPathFieldLabelText")); //$NON-NLS-1$

		this.jarClassPathField = new DataSpiderFileInputField(this.getWizard().getStudioContext(), this.getWizard().getStudioManager(), this.getWizard().getFileManager(),
				false, true);
		this.jarClassPathField.addChangeListener(new JarClassPathFieldChangeListener());
		this.jarClassPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.1")); //$NON-NLS-1$
		// Only the message's first character is used as the mnemonic.
		this.jarClassPathField.setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.1").charAt(0)); //$NON-NLS-1$

		jarClassPathLabel.setLabelFor(this.jarClassPathField);

		CellConstraints cc = new CellConstraints();

		FormLayout layout = new FormLayout(SQLServerDriverSelectionPage.columns, SQLServerDriverSelectionPage.rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(jarClassPathLabel, cc.xy(1, 1));
		builder.add(this.jarClassPathField, cc.xy(1, 3));

		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		return panel;
	}

	public void setupWizardButtons() {
		// 7001 enables a button, 7002 disables it
		fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
		// Finish stays disabled since this page always leads to a config page; Next follows the
		// path check.
		fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
		setNextButtonEnabledIfNeeded();
	}

	protected void beforeMoveToNextPage() {
		String path = this.jarClassPathField.getFilePath();
		// Records the chosen path on the wizard before moving on.
		this.getWizard().setJarClassPath(path);
	}

	protected AbstractWizardPage getNextPage() {
		if (this.sqlserverConnectionConfigPage == null) {
			this.sqlserverConnectionConfigPage = new SQLServerConnectionConfigPage(this.getWizard());
		}
		// Makes the config page the wizard's last page on each call. The cast fails with
		// ClassCastException unless that page implements WizardLastPage.
		this.getWizard().setWizardLastPage((WizardLastPage) this.sqlserverConnectionConfigPage);
		return this.sqlserverConnectionConfigPage;
	}

	protected JComponent getRequestFocusComponent() {
		return this.jarClassPathField;
	}

	private void setNextButtonEnabledIfNeeded() {
		// Enable the Next button if all components are filled.
		String path = this.jarClassPathField.getFilePath();
		// Null or empty disables Next and anything else enables it. A single space is not equal to
		// "", so it enables Next.
		if (path == null || path.equals("")) { //$NON-NLS-1$
			fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
		} else {
			fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
		}
	}

	/**
	 * Repeats the Next check on every change event the file field fires, so the button always
	 * reflects the current path.
	 */
	private class JarClassPathFieldChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			setNextButtonEnabledIfNeeded();
		}

	}

}
