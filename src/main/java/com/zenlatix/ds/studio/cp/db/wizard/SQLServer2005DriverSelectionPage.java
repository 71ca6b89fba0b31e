/*
 * Collects a single driver jar path and, on moving forward, stores it unchanged as the wizard's
 * class path. createWizardContent builds the field and attaches a listener that re-checks the NEXT
 * button on every change; the button, focus and move-forward methods read that field, so it must
 * be built first. getNextPage lazily builds one connection config page, reuses it on later calls,
 * and registers it as the wizard's last page.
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

class SQLServer2005DriverSelectionPage extends ConnectionSettingsWizardPage {

    /* Variables declaration of fields */
    private DataSpiderFileInputField jarClassPathField;

    /**
     * Built on the first getNextPage call and reused after that, so repeated forward moves return
     * the same page instance.
     */
    private ConnectionSettingsWizardPage sqlserverConnectionConfigPage;

    /* Static declaration of form layout */
    private static final String columns = "330px"; //$NON-NLS-1$
    /**
     * The label goes in row 1 and the field in row 3, with a 5px gap row between them.
     */
    private static final String rows = "pref, 5px, pref"; //$NON-NLS-1$

    /* End of variables declaration of fields */

    SQLServer2005DriverSelectionPage(ConnectionSettingsWizard wizard) {
        super(wizard, Messages.getString("SQLServer2005DriverSelectionPage.PageTitle"), //$NON-NLS-1$
                Messages.getString("SQLServer2005DriverSelectionPage.PageDesc")); //$NON-NLS-1$

        setName("SQLServer2005DriverSelectionPage"); //$NON-NLS-1$
    }

    public JComponent createWizardContent() {
        // Field label
        JLabel jarClassPathLabel = new JLabel(
                Messages.getString("SQLServer2005DriverSelectionPage.JarClassPathFieldLabelText")); //$NON-NLS-1$

        // Create the file input field
        jarClassPathField = new DataSpiderFileInputField(getWizard()
                .getStudioContext(), getWizard().getStudioManager(), getWizard()
                .getFileManager(), false, true);

        // The listener is attached before the field is placed, so every later path change updates
        // the NEXT button.
        jarClassPathField.addChangeListener(new JarClassPathFieldChangeListener());

        jarClassPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.1")); //$NON-NLS-1$
        jarClassPathField
                .setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.1").charAt(0)); //$NON-NLS-1$

        // Linking the label to the field lets the label's mnemonic move focus to it.
        jarClassPathLabel.setLabelFor(jarClassPathField);

        // Build UI using JGoodies Forms
        // Construct field constraints
        CellConstraints cc = new CellConstraints();

        // Construct Form Layout
        FormLayout layout = new FormLayout(columns, rows);

        // Build panel content
        PanelBuilder builder = new PanelBuilder(layout);

        builder.add(jarClassPathLabel, cc.xy(1, 1));
        builder.add(jarClassPathField, cc.xy(1, 3));

        JPanel panel = builder.getPanel();

        // Add empty border
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        return panel;
    }

    /**
     * Fires fixed events for BACK and FINISH, then lets the field's contents decide the NEXT
     * event, which needs the field from createWizardContent.
     */
    public void setupWizardButtons() {
        fireButtonEvent(7001, "BACK"); //$NON-NLS-1$

        fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$

        setNextButtonEnabledIfNeeded();
    }

    @Override
    protected void beforeMoveToNextPage() {
        // The single path is passed as is, with no separator added; a null path would be stored as
        // null.
        String jarClassPath = jarClassPathField.getFilePath();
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
        // Focus starts in the only input field.
        return jarClassPathField;
    }

    private class JarClassPathFieldChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            setNextButtonEnabledIfNeeded();
        }

    }

    private void setNextButtonEnabledIfNeeded() {
        String jarClassPath = jarClassPathField.getFilePath();

        // A null or empty path fires "NEXT" with 7002 and any other text fires it with 7001; a
        // path of spaces counts as filled.
        if ((jarClassPath == null) || jarClassPath.equals("")) { //$NON-NLS-1$
            fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
        } else {
            fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
        }
    }

}
