/*
 * Wizard page that lists the selected project's versions in a table and exposes the version string
 * of the selected row. The project and its version array are captured once in the constructor, and
 * the table is built later in initContentPane. Which table class is used depends on whether team
 * development is enabled. A selection listener enables the last wizard button only while a row is
 * selected.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ProjectVersionTable;
import com.zenlatix.ds.designer.gui.VersionTable;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page for rollbacking a project to an old version.
 */
public class ProjectRestorePage extends BasicWizardPage
{
    private final ProjectModel project;

    /**
     * Loaded once. The table rows and getSelectedVersion both index this same array, so each row
     * maps to an entry by position.
     */
    private final ProjectVersionInfo[] versions;

    /**
     * Null until initContentPane runs, so getSelectedVersion must not be called before then.
     */
    private JTable versionTable;


    private final boolean teamDevelopmentEnabled;


    ProjectRestorePage(Services services) throws Exception
    {
        super(
            Messages.getString("ProjectRestorePage.Title"), //$NON-NLS-1$
            Messages.getString("ProjectRestorePage.Description"), //$NON-NLS-1$
            getImageIcon(services));

        ContextService contextService =
            services.find(ContextService.class);
        ProjectModel project = contextService.getSelectedProject();
        if (project == null)
        {
            // Thrown out of the constructor; ProjectRestoreDialog.init catches it and shows an
            // error dialog instead of the page.
            throw new IllegalStateException("Project is not selected."); //$NON-NLS-1$
        }
        this.project = project;
        this.versions = project.getVersions();
        
        StudioService studioService = services.find(StudioService.class);
        teamDevelopmentEnabled = studioService.getStudioContext().isTeamDevelopmentEnabled();
    }


    @Override
    protected void initButtons()
    {
        // All buttons start disabled because no version is selected yet.
        setButtonsEnabled(false, false, false);
    }


    @Override
    protected void initContentPane()
    {
        FormPanel formPanel = new FormPanel();

        // Version list.
        if (teamDevelopmentEnabled)
        {
            // Team development uses the project-specific version table; otherwise the same array
            // is passed to the plain version table as VersionInfo entries.
            this.versionTable = new ProjectVersionTable(this.versions);            
        }
        else
        {
            this.versionTable = new VersionTable((VersionInfo[]) this.versions);            
        }
        
        this.versionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips the intermediate events sent while a selection is still being changed and
                // reacts only to the final one.
                if (e.getValueIsAdjusting())
                {
                    return;
                }

                // getSelectedRow returns -1 with no selection, so clearing the selection disables
                // the button again.
                setButtonsEnabled(false, false,
                    ProjectRestorePage.this.versionTable.getSelectedRow() >= 0);
            }
        });

        JScrollPane versionTableScrollPane = new JScrollPane(this.versionTable);
        versionTableScrollPane.setPreferredSize(new Dimension(200, 250));
        formPanel.appendWithTopLabel(
            Messages.getString("ProjectRestorePage.VersionList.Label"), //$NON-NLS-1$
            versionTableScrollPane);

        addComponent(formPanel);
    }


    ProjectModel getProject()
    {
        return this.project;
    }


    String getSelectedVersion()
    {
        int selectedRowIndex = this.versionTable.getSelectedRow();
        if (selectedRowIndex == -1)
        {
            return null;
        }

        // Uses the selected view row directly as an array index, which holds only while the table
        // shows the versions in array order.
        return this.versions[selectedRowIndex].getVersion();
    }


    private static ImageIcon getImageIcon(Services services)
    {
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        StudioService desktopService = services.find(StudioService.class);

        return desktopService.getStudioContext().getStudioResources().getOpenProjectLargeIcon();
    }
}
