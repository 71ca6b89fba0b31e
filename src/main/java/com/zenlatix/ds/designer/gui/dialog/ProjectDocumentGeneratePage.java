/*
 * A single wizard page hosts a DocumentGeneratePanel built for one project and passes each panel
 * setting to the dialog through package-private getters. Every getter reads the panel's live
 * state, so the dialog sees whatever the user has entered at the moment it calls them.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

class ProjectDocumentGeneratePage extends BasicWizardPage {

    private final DocumentGeneratePanel panel;

    ProjectDocumentGeneratePage(ProjectModel project) {
        super(
                Messages.getString("ProjectDocumentGeneratePage.Title"),
                Messages.getString("ProjectDocumentGeneratePage.Description"),
                ResourceManager.getImageIcon("ProjectDocument_large.png")
                );

        panel = new DocumentGeneratePanel(project, null);
    }

    @Override
    protected void initButtons() {
        // The two leading flags are off and the last is on, the same pattern ProjectOpenPage uses
        // for its single page.
        setButtonsEnabled(false, false, true);
    }

    @Override
    protected void initContentPane() {
        // The whole page content is the one panel; all fields and checkboxes live inside it.
        addComponent(panel);
    }

    String getTargetDirectory() {
        return panel.getTargetDirectory();
    }

    boolean isPSPDataFlowVisible() {
        return panel.isPSPDataFlowVisible();
    }

    boolean isToExpandNodesWithoutMappingLink() {
        return panel.isToExpandNodesWithoutMappingLink();
    }

    boolean isOutputMetricsCheckBox() {
        return panel.isOutputMetricsCheckBox();
    }

    String getCompanyName() {
        return panel.getCompanyName();
    }

    String getProjectName() {
        return panel.getProjectName();
    }

    String getAuthorName() {
        return panel.getAuthorName();
    }

    String getUpdatedDate() {
        return panel.getUpdatedDate();
    }

    boolean needsToOpenBrowser() {
        return panel.needsToOpenBrowser();
    }
}
