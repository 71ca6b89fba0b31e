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

/**
 * DB2 UDB 8.2 path: the universal JDBC driver needs two jars (db2jcc.jar and its license jar),
 * which are joined into one class path; leads on to the DB2 connection settings page.
 */
class DB2UDB82DriverSelectionPage extends ConnectionSettingsWizardPage {

    private DataSpiderFileInputField driverPathField;

    /**
     * Both file fields are required before Next is enabled.
     */
    private DataSpiderFileInputField licensePathField;

    private ConnectionSettingsWizardPage db2ConnectionConfigPage;

    private static final String columns = "330px"; //$NON-NLS-1$

    /**
     * Two label and field pairs; 5px separates a label from its field and 10px separates the
     * pairs, giving content rows 1, 3, 5 and 7.
     */
    private static final String rows = "pref, 5px, pref, 10px, pref, 5px, pref"; //$NON-NLS-1$

    DB2UDB82DriverSelectionPage(ConnectionSettingsWizard wizard) {
        super(wizard, Messages.getString("DB2UDB82DriverSelectionPage.PageTitle"), //$NON-NLS-1$
                Messages.getString("DB2UDB82DriverSelectionPage.PageDesc")); //$NON-NLS-1$

        setName("DB2UDB82DriverSelectionPage"); //$NON-NLS-1$
    }

    public JComponent createWizardContent() {
        JLabel driverLabel = new JLabel(Messages.getString("DB2UDB82DriverSelectionPage.DriverPathFieldLabelText")); //$NON-NLS-1$
        JLabel licenseLabel = new JLabel(Messages.getString("DB2UDB82DriverSelectionPage.LicensePathFieldLabelText")); //$NON-NLS-1$

        driverPathField = new DataSpiderFileInputField(getWizard().getStudioContext(), getWizard().getStudioManager(),
                getWizard().getFileManager(), false, true);
        driverPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.1")); //$NON-NLS-1$
        driverPathField.setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.1").charAt(0)); //$NON-NLS-1$

        licensePathField = new DataSpiderFileInputField(getWizard().getStudioContext(), getWizard().getStudioManager(),
                getWizard().getFileManager(), false, true);
        // Each field uses its own browse text and mnemonic key, so the two buttons stay distinct.
        licensePathField.setBrowseButtonText(Messages.getString("BrowseButtonText.2")); //$NON-NLS-1$
        // As with the driver button, a missing key gives '!' and an empty message throws
        // StringIndexOutOfBoundsException.
        licensePathField.setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.2").charAt(0)); //$NON-NLS-1$

        driverLabel.setLabelFor(driverPathField);
        licenseLabel.setLabelFor(licensePathField);

        // One listener serves both fields; any change re-checks both.
        JarClassPathFieldChangeListener listener = new JarClassPathFieldChangeListener();
        // Both fields share one listener. A change in either field re-tests both paths, so
        // clearing one disables NEXT even when the other is filled.
        driverPathField.addChangeListener(listener);
        licensePathField.addChangeListener(listener);

        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(driverLabel, cc.xy(1, 1));
        builder.add(driverPathField, cc.xy(1, 3));
        builder.add(licenseLabel, cc.xy(1, 5));
        builder.add(licensePathField, cc.xy(1, 7));
        JPanel panel = builder.getPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        return panel;
    }

    public void setupWizardButtons() {
        // 7001 enables a button, 7002 disables it; never the last page, so Finish stays disabled.
        fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
        fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
        setNextButtonEnabledIfNeeded();
    }

    @Override
    protected void beforeMoveToNextPage() {
        // Driver jar first, then the license jar, joined by the server's path separator with no
        // trailing separator.
        StringBuilder sb = new StringBuilder();
        // For example, driver "/lib/d.jar", license "/lib/l.jar" and separator ":" give
        // "/lib/d.jar:/lib/l.jar". NEXT is enabled only when both paths are non-empty, so neither
        // part is normally null here.
        sb.append(driverPathField.getFilePath()).append(getWizard().getPathSeparator());
        sb.append(licensePathField.getFilePath());
        getWizard().setJarClassPath(sb.toString());
    }

    @Override
    protected AbstractWizardPage getNextPage() {
        // Built once and kept, so values typed there survive BACK and NEXT.
        if (db2ConnectionConfigPage == null) {
            db2ConnectionConfigPage = new DB2ConnectionConfigPage(getWizard());
        }

        // Same cast as the DB2 7.2 page: DB2ConnectionConfigPage must implement WizardLastPage. It
        // is set on every NEXT, so it stays the page whose completed() runs at finish.
        getWizard().setWizardLastPage((WizardLastPage) db2ConnectionConfigPage);
        return db2ConnectionConfigPage;
    }

    @Override
    protected JComponent getRequestFocusComponent() {
        // Focus starts on the driver field, the first of the two inputs.
        return driverPathField;
    }

    private void setNextButtonEnabledIfNeeded() {
        String driverPath = driverPathField.getFilePath();
        String licensePath = licensePathField.getFilePath();

        // Next stays disabled if either path is null or empty.
        if (driverPath == null || driverPath.equals("") //$NON-NLS-1$
                || licensePath == null || licensePath.equals("")) { //$NON-NLS-1$
            // Filling only one of the two fields is not enough. Both jars must be given.
            fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
        } else {
            fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
        }
    }

    private class JarClassPathFieldChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            setNextButtonEnabledIfNeeded();
        }
    }
}
