/*
 * Shows the saved versions of the script currently selected in the ContextService, so the user can
 * pick one to restore. The constructor reads the script and its version array once.
 * initContentPane builds a VersionTable over that same array. Of the three button flags, only the
 * last is ever turned on, and only while a table row is selected. getSelectedVersion maps the
 * selected row back to a version string.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.VersionTable;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.VersionInfo;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class ScriptRestorePage extends BasicWizardPage {

    private final ScriptModel script;

    private final VersionInfo[] versions;

    private VersionTable versionTable;

    ScriptRestorePage(Services services) throws Exception {
        super(Messages.getString("ScriptRestorePage.Title"), Messages.getString("ScriptRestorePage.Description"), //$NON-NLS-1$ //$NON-NLS-2$
              getImageIcon(services));

        ContextService contextService = services.find(ContextService.class);

        ScriptModel script = contextService.getSelectedScript();
        // Fails at construction when nothing is selected, so the page never exists without a
        // script.
        if (script == null) {
            throw new IllegalStateException("Script is not selected."); //$NON-NLS-1$
        }

        this.script = script;
        // This single array feeds both the table and getSelectedVersion, which keeps row indexes
        // and array indexes aligned.
        this.versions = script.getVersions();
    }

    @Override
    protected void initButtons() {
        // Every button starts disabled; the selection listener below is the only place that
        // enables one.
        setButtonsEnabled(false, false, false);
    }

    @Override
    protected void initContentPane() {
        FormPanel formPanel = new FormPanel();

        versionTable = new VersionTable(versions);
        versionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when nothing is selected, so the third flag is true
                // exactly while some row is selected.
                setButtonsEnabled(false, false, versionTable.getSelectedRow() >= 0);
            }
        });

        JScrollPane versionTableScrollPane = new JScrollPane(versionTable);
        versionTableScrollPane.setPreferredSize(new Dimension(200, 250));

        formPanel.appendWithTopLabel(Messages.getString("ScriptRestorePage.VersionList"), versionTableScrollPane); //$NON-NLS-1$

        addComponent(formPanel);

    }

    ScriptModel getScript() {
        return script;
    }

    String getSelectedVersion() {
        // Requires initContentPane to have run, because versionTable is assigned only there.
        int selectedRowIndex = versionTable.getSelectedRow();
        if (selectedRowIndex == -1)
            return null;

        // The table row is used directly as an array index, e.g. selected row 2 returns
        // versions[2].getVersion().
        return versions[selectedRowIndex].getVersion();
    }

    private static ImageIcon getImageIcon(Services services) {
        return ResourceManager.getImageIcon("Script_large.png"); //$NON-NLS-1$
    }

}
