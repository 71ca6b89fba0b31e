/*
 * Collects three driver jar paths, one per file input field, and joins them into a single class
 * path for the wizard. createWizardContent must run first, because it creates the fields that the
 * button, focus and move-forward methods all read. One change listener is shared by the three
 * fields and re-checks the NEXT button whenever any path changes. When the wizard moves on,
 * beforeMoveToNextPage joins the paths with the wizard's path separator and stores the result.
 * getNextPage then hands over one lazily built connection config page and registers it as the
 * wizard's last page.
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

/**
 * Package-private, so only classes in this wizard package can create it; the owning wizard
 * supplies the studio context, file manager and path separator used here.
 */
class SQLServer2000DriverSelectionPage extends ConnectionSettingsWizardPage {

    /* Variables declaration of fields */
    private DataSpiderFileInputField msbasePathField;

    /**
     * Second class path entry, placed between the other two in the joined path; null until
     * createWizardContent runs.
     */
    private DataSpiderFileInputField mssqlserverPathField;

    private DataSpiderFileInputField msutilPathField;

    /**
     * Built on the first getNextPage call and reused after that, so repeated forward moves return
     * the same page instance.
     */
    private ConnectionSettingsWizardPage sqlserverConnectionConfigPage;

    /* Static declaration of form layout */
    private static final String columns = "330px"; //$NON-NLS-1$
    /**
     * Three label and field pairs: a 5px gap splits each label from its field and a 10px gap
     * splits the pairs, so components sit only in the odd rows 1 to 11.
     */
    private static final String rows = "pref, 5px, pref, 10px, "
            + "pref, 5px, pref, 10px, pref, 5px, pref"; //$NON-NLS-1$

    /* End of variables declaration of fields */

    SQLServer2000DriverSelectionPage(ConnectionSettingsWizard wizard) {
        super(wizard, Messages.getString("SQLServer2000DriverSelectionPage.PageTitle"), //$NON-NLS-1$
                Messages.getString("SQLServer2000DriverSelectionPage.PageDesc")); //$NON-NLS-1$

        setName("SQLServer2000DriverSelectionPage"); //$NON-NLS-1$
    }

    public JComponent createWizardContent() {
        // Field labels
        JLabel msbaseLabel = new JLabel(
                Messages.getString("SQLServer2000DriverSelectionPage.MsbasePathFieldLabelText")); //$NON-NLS-1$
        JLabel mssqlserverLabel = new JLabel(
                Messages.getString("SQLServer2000DriverSelectionPage.MssqlserverPathFieldLabelText")); //$NON-NLS-1$
        JLabel msutilLabel = new JLabel(
                Messages.getString("SQLServer2000DriverSelectionPage.MsutilPathFieldLabelText")); //$NON-NLS-1$

        // Create the file input fields
        msbasePathField = new DataSpiderFileInputField(getWizard()
                .getStudioContext(), getWizard().getStudioManager(), getWizard()
                .getFileManager(), false, true);
        // Each field uses its own numbered text and mnemonic keys; charAt(0) takes the first
        // character of the message, so an empty mnemonic message would throw
        // StringIndexOutOfBoundsException.
        msbasePathField.setBrowseButtonText(Messages.getString("BrowseButtonText.1")); //$NON-NLS-1$
        msbasePathField
                .setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.1").charAt(0)); //$NON-NLS-1$

        mssqlserverPathField = new DataSpiderFileInputField(getWizard()
                .getStudioContext(), getWizard().getStudioManager(), getWizard()
                .getFileManager(), false, true);
        mssqlserverPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.2")); //$NON-NLS-1$
        mssqlserverPathField
                .setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.2").charAt(0)); //$NON-NLS-1$

        msutilPathField = new DataSpiderFileInputField(getWizard()
                .getStudioContext(), getWizard().getStudioManager(), getWizard()
                .getFileManager(), false, true);
        msutilPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.3")); //$NON-NLS-1$
        msutilPathField
                .setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.3").charAt(0)); //$NON-NLS-1$

        // Linking each label to its field lets the label's mnemonic move focus to that field.
        msbaseLabel.setLabelFor(msbasePathField);
        mssqlserverLabel.setLabelFor(mssqlserverPathField);
        msutilLabel.setLabelFor(msutilPathField);

        // A single listener is enough because every change, whichever field it comes from,
        // re-checks all three paths.
        JarClassPathFieldChangeListener jarClassPathFieldChangeListener = new JarClassPathFieldChangeListener();
        msbasePathField.addChangeListener(jarClassPathFieldChangeListener);
        mssqlserverPathField.addChangeListener(jarClassPathFieldChangeListener);
        msutilPathField.addChangeListener(jarClassPathFieldChangeListener);

        // Build UI using JGoodies Forms
        // Construct field constraints
        CellConstraints cc = new CellConstraints();

        // Construct Form Layout
        FormLayout layout = new FormLayout(columns, rows);

        // Build panel content
        PanelBuilder builder = new PanelBuilder(layout);

        // Column 1 is the only column; the even rows come from the gap sizes in the rows spec and
        // stay empty.
        builder.add(msbaseLabel, cc.xy(1, 1));
        builder.add(msbasePathField, cc.xy(1, 3));
        builder.add(mssqlserverLabel, cc.xy(1, 5));
        builder.add(mssqlserverPathField, cc.xy(1, 7));
        builder.add(msutilLabel, cc.xy(1, 9));
        builder.add(msutilPathField, cc.xy(1, 11));

        JPanel panel = builder.getPanel();

        // Add empty border
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        return panel;
    }

    /**
     * Fires fixed events for BACK and FINISH, then lets the current field contents decide the NEXT
     * event, which needs the fields from createWizardContent.
     */
    public void setupWizardButtons() {
        fireButtonEvent(7001, "BACK"); //$NON-NLS-1$

        fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$

        setNextButtonEnabledIfNeeded();
    }

    @Override
    protected void beforeMoveToNextPage() {
        // The three paths are joined in field order with no trailing separator, e.g. "a.jar",
        // "b.jar", "c.jar" with ";" gives "a.jar;b.jar;c.jar"; a null path would be appended as
        // the text "null".
        String msbasePath = msbasePathField.getFilePath();
        String mssqlserverPath = mssqlserverPathField.getFilePath();
        String msutilPath = msutilPathField.getFilePath();
        String pathSeparator = getWizard().getPathSeparator();

        StringBuilder sb = new StringBuilder();
        sb.append(msbasePath).append(pathSeparator);
        sb.append(mssqlserverPath).append(pathSeparator);
        sb.append(msutilPath);
        String jarClassPath = sb.toString();
        getWizard().setJarClassPath(jarClassPath);
    }

    @Override
    protected AbstractWizardPage getNextPage() {
        if (sqlserverConnectionConfigPage == null) {
            sqlserverConnectionConfigPage = new SQLServerConnectionConfigPage(getWizard());
        }

        // Registered on every call, so the wizard's last page is set again each time forward
        // navigation asks for the next page.
        getWizard().setWizardLastPage(
                (WizardLastPage) sqlserverConnectionConfigPage);
        return sqlserverConnectionConfigPage;
    }

    @Override
    protected JComponent getRequestFocusComponent() {
        // Focus goes to the first of the three fields.
        return msbasePathField;
    }

    private class JarClassPathFieldChangeListener implements ChangeListener {

        /**
         * Runs on each change of any of the three fields, so the NEXT state follows the typing or
         * browsing.
         */
        public void stateChanged(ChangeEvent e) {
            setNextButtonEnabledIfNeeded();
        }

    }

    /**
     * Fires "NEXT" with 7002 if any path is null or empty, and with 7001 only when all three hold
     * text; for example "a.jar", "", "c.jar" gives 7002, and a path of spaces counts as filled.
     */
    private void setNextButtonEnabledIfNeeded() {
        String msbasePath = msbasePathField.getFilePath();
        String mssqlserverPath = mssqlserverPathField.getFilePath();
        String msutilPath = msutilPathField.getFilePath();

        if ((msbasePath == null) || msbasePath.equals("") || //$NON-NLS-1$
                (mssqlserverPath == null) || mssqlserverPath.equals("") || //$NON-NLS-1$
                (msutilPath == null) || msutilPath.equals("")) { //$NON-NLS-1$
            fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
        } else {
            fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
        }
    }

}
