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
 * DB2 UDB 7.2 path: asks for the one driver archive of that version (db2java.zip) and leads on to
 * the DB2 connection settings page. NEXT stays disabled until a path is entered.
 */
class DB2UDB72DriverSelectionPage extends ConnectionSettingsWizardPage {

    private DataSpiderFileInputField jarClassPathField;

    private ConnectionSettingsWizardPage db2ConnectionConfigPage;

    private static final String columns = "330px"; //$NON-NLS-1$

    /**
     * Label above field, one column wide.
     */
    private static final String rows = "pref, 5px, pref"; //$NON-NLS-1$

    DB2UDB72DriverSelectionPage(ConnectionSettingsWizard wizard) {
        super(wizard, Messages.getString("DB2UDB72DriverSelectionPage.PageTitle"), //$NON-NLS-1$
                Messages.getString("DB2UDB72DriverSelectionPage.PageDesc")); //$NON-NLS-1$

        setName("DB2UDB72DriverSelectionPage"); //$NON-NLS-1$
    }

    public JComponent createWizardContent() {
        JLabel label = new JLabel(Messages.getString("DB2UDB72DriverSelectionPage.JarClassPathFieldLabelText")); //$NON-NLS-1$
        jarClassPathField = new DataSpiderFileInputField(getWizard().getStudioContext(), getWizard().getStudioManager(),
                getWizard().getFileManager(), false, true);
        // The listener re-checks NEXT on every change, so clearing the field disables NEXT again
        // at once.
        jarClassPathField.addChangeListener(new JarClassPathFieldChangeListener());
        jarClassPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.1")); //$NON-NLS-1$
        // charAt(0) uses the first character of the message. If the key is missing, getString
        // returns "!key!", so the mnemonic becomes '!'. An empty message throws
        // StringIndexOutOfBoundsException.
        jarClassPathField.setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.1").charAt(0)); //$NON-NLS-1$
        label.setLabelFor(jarClassPathField);

        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(label, cc.xy(1, 1));
        builder.add(jarClassPathField, cc.xy(1, 3));
        JPanel panel = builder.getPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        return panel;
    }

    public void setupWizardButtons() {
        // 7001 enables a button, 7002 disables it; never the last page, so Finish stays disabled.
        fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
        fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
        // NEXT follows what the field holds now rather than a stored flag, so a path kept from an
        // earlier visit enables it again.
        setNextButtonEnabledIfNeeded();
    }

    @Override
    protected void beforeMoveToNextPage() {
        // The single archive is the whole class path.
        getWizard().setJarClassPath(jarClassPathField.getFilePath());
    }

    @Override
    protected AbstractWizardPage getNextPage() {
        // Built once and kept, so values typed there survive BACK and NEXT.
        if (db2ConnectionConfigPage == null) {
            db2ConnectionConfigPage = new DB2ConnectionConfigPage(getWizard());
        }

        // The cast requires DB2ConnectionConfigPage to implement WizardLastPage. It is registered
        // again on every NEXT, so finishing the wizard calls completed() on this page.
        getWizard().setWizardLastPage((WizardLastPage) db2ConnectionConfigPage);
        return db2ConnectionConfigPage;
    }

    @Override
    protected JComponent getRequestFocusComponent() {
        // Focus lands on the only input on the page.
        return jarClassPathField;
    }

    private void setNextButtonEnabledIfNeeded() {
        String path = jarClassPathField.getFilePath();

        // Both null and empty count as no driver selected.
        if (path == null || path.equals("")) { //$NON-NLS-1$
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
