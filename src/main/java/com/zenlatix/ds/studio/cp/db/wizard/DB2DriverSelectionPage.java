/*
 * Asks for the location of a driver JAR file and enables Next only while that path is non-empty.
 * createWizardContent builds the file field that every other method reads, so it must run before
 * setupWizardButtons, beforeMoveToNextPage or the change listener. Each edit of the field re-runs
 * the Next check. beforeMoveToNextPage stores the path on the wizard, and getNextPage returns a
 * single DB2ConnectionConfigPage that it also registers as the wizard's last page.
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

class DB2DriverSelectionPage extends ConnectionSettingsWizardPage {
    
    /**
     * Null until createWizardContent runs; the path it holds both gates Next and is what gets
     * handed to the wizard.
     */
    private DataSpiderFileInputField jarClassPathField;

    /**
     * Created on the first getNextPage call and reused afterwards, so stepping back and forward
     * again returns the same page with whatever was typed into it.
     */
    private ConnectionSettingsWizardPage db2ConnectionConfigPage;
    
    private static final String columns = "400px";

    /**
     * Label row, a 5-pixel gap, then the field row, which is why the components go in rows 1 and
     * 3.
     */
    private static final String rows = "pref, 5px, pref";

    DB2DriverSelectionPage(ConnectionSettingsWizard wizard) {
        super(
                wizard, 
                Messages.getString("DB2DriverSelectionPage.PageTitle"), 
                Messages.getString("DB2DriverSelectionPage.PageDesc"));
        
        setName("DB2DriverSelectionPage");
    }

    public JComponent createWizardContent() {
        JLabel label = new JLabel(Messages.getString("DB2DriverSelectionPage.JarClassPathFieldLabelText"));
        jarClassPathField = new DataSpiderFileInputField(getWizard().getStudioContext(), getWizard().getStudioManager(), getWizard().getFileManager(), false, true);
        jarClassPathField.addChangeListener(new JarClassPathFieldChangeListener());
        jarClassPathField.setBrowseButtonText(Messages.getString("BrowseButtonText.1"));
        // Uses the first character of the message as the mnemonic; an empty message would throw
        // StringIndexOutOfBoundsException.
        jarClassPathField.setBrowseButtonMnemonic(Messages.getString("BrowseButtonMnemonic.1").charAt(0));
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
        // 7001 enables a button, 7002 disables it
        fireButtonEvent(7001, "BACK");
        // Finish stays off on this page, and Next is decided from the current path.
        fireButtonEvent(7002, "FINISH");
        setNextButtonEnabledIfNeeded();
    }
    
    protected void beforeMoveToNextPage() {
        String path = jarClassPathField.getFilePath();
        getWizard().setJarClassPath(path);
    }

    protected AbstractWizardPage getNextPage() {
        if (db2ConnectionConfigPage == null) {
            db2ConnectionConfigPage = new DB2ConnectionConfigPage(getWizard());
        }

        // The cast throws ClassCastException unless the page implements WizardLastPage.
        // Registering it on every call keeps the wizard's last page in step with the route taken.
        getWizard().setWizardLastPage((WizardLastPage) db2ConnectionConfigPage);
        return db2ConnectionConfigPage;
    }

    protected JComponent getRequestFocusComponent() {
        return jarClassPathField;
    }
    
    private void setNextButtonEnabledIfNeeded() {
        String path = jarClassPathField.getFilePath();
        
        // A path made only of spaces counts as filled in.
        if (path == null || path.equals("")) {
            fireButtonEvent(7002, "NEXT");
        } else {
            fireButtonEvent(7001, "NEXT");
        }
    }
    
    
    private class JarClassPathFieldChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent evt) {
            setNextButtonEnabledIfNeeded();
        }
    }
}
