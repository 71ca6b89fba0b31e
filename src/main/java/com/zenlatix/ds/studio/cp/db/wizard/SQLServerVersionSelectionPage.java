package com.zenlatix.ds.studio.cp.db.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Asks for the SQL Server version and routes to the matching driver selection page. It stores the
 * choice on the wizard; the connection page builds the same URL for both versions.
 */
class SQLServerVersionSelectionPage extends ConnectionSettingsWizardPage {

	private JRadioButton ver2000Radio;

	private JRadioButton ver2005Radio;

	private ConnectionSettingsWizardPage sqlserver2000DriverSelectionPage;

	private ConnectionSettingsWizardPage sqlserver2005DriverSelectionPage;

	private static final String columns = "330px"; //$NON-NLS-1$

	private static final String rows = "pref, 5px, pref"; //$NON-NLS-1$

	SQLServerVersionSelectionPage(ConnectionSettingsWizard wizard) {
		super(wizard, Messages
				.getString("SQLServerVersionSelectionPage.PageTitle"), //$NON-NLS-1$
				Messages.getString("SQLServerVersionSelectionPage.PageDesc")); //$NON-NLS-1$
		setName("SQLServerVersionSelectionPage"); //$NON-NLS-1$
	}

	/**
	 * Creates wizard content
	 * @return JPanel object which contains wizard content
	 */
	public JComponent createWizardContent() {
		ver2000Radio = new JRadioButton(Messages
				.getString("SQLServerVersionSelectionPage.Ver2000RadioText")); //$NON-NLS-1$
		ver2005Radio = new JRadioButton(Messages
				.getString("SQLServerVersionSelectionPage.Ver2005RadioText")); //$NON-NLS-1$

		ButtonGroup group = new ButtonGroup();
		group.add(ver2000Radio);
		group.add(ver2005Radio);

		// A default selection means getNextPage and beforeMoveToNextPage never see both buttons
		// unselected.
		ver2000Radio.setSelected(true);

		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout(columns, rows);

		PanelBuilder builder = new PanelBuilder(layout);
		builder.add(ver2000Radio, cc.xy(1, 1));
		builder.add(ver2005Radio, cc.xy(1, 3));

		JPanel panel = builder.getPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		return panel;
	}

	/**
	 * Sets button labels and enables/disables buttons on this wizard page.
	 */
	public void setupWizardButtons() {
		fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
		// NEXT is always enabled because the radio group starts with a selection and has no way to
		// leave neither chosen.
		fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
		fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
	}

	/**
	 * This method is called before this page is gone to next page via next
	 * button.
	 */
	protected void beforeMoveToNextPage() {
		// Only these two values are ever stored; no later page reads the version yet.
		String version = ver2000Radio.isSelected() ? "2000" : "2005";
		getWizard().setVersion(version);
	}

	/**
	 * Gets next page.
	 * @return next page
	 */
	protected AbstractWizardPage getNextPage() {
		if (ver2000Radio.isSelected()) {
			// Each driver page is created lazily and kept, so going back and forward again returns
			// the same instance with its earlier state.
			if (sqlserver2000DriverSelectionPage == null) {
				sqlserver2000DriverSelectionPage = new SQLServer2000DriverSelectionPage(
						getWizard());
			}
			return sqlserver2000DriverSelectionPage;
		} else {
			if (sqlserver2005DriverSelectionPage == null) {
				sqlserver2005DriverSelectionPage = new SQLServer2005DriverSelectionPage(
						getWizard());
			}
			return sqlserver2005DriverSelectionPage;
		}
	}

	// Returns component which should get focus on visible
	protected JComponent getRequestFocusComponent() {
		return ver2000Radio;
	}

}
