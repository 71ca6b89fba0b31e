/*
 * Generates an HTML specification document for the currently selected project through a one-page
 * wizard. The page collects the target directory, the company, project and author names and the
 * output options. finish() makes sure an assets folder exists below the target and stamps the
 * three names onto the project. If the project is modified, it asks before saving, then has
 * ProjectDocumentGenerator write index.html in UTF-8 and optionally opens it. When the dialog is
 * built with isCloseProject true, the project is closed on every exit from finish() once it has
 * been fetched, including cancellation and failure.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.ProjectDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class ProjectDocumentGenerateDialog extends BasicWizardDialogPane {

    /**
     * When true, finish() closes the selected project in its outer finally, whether generation
     * succeeded, failed or was declined.
     */
    private final boolean isCloseProject;

    private ProjectDocumentGeneratePage configPage;

    /**
     * The no-argument form leaves the project open after generation.
     */
    public ProjectDocumentGenerateDialog() {
        this(false);
    }

    public ProjectDocumentGenerateDialog(boolean isCloseProject) {
        super(Messages.getString("ProjectDocumentGenerateDialog.Title"));
        setName("ProjectDocumentGenerateDialog");
        this.isCloseProject = isCloseProject;
    }

    @Override
    protected boolean init(BasicPageList list) {
        // The page is built for the project selected when the wizard opens; finish() looks the
        // selection up again from ContextService.
        ContextService contextService = getServices().find(ContextService.class);
        ProjectModel project = contextService.getSelectedProject();
        configPage = new ProjectDocumentGeneratePage(project);
        list.append(configPage);
        return true;
    }

    @Override
    protected boolean finish() {
                // The target directory is read first because the assets folder is prepared before
                // any project check, so it exists even if a later step returns false.
                String targetPath = configPage.getTargetDirectory();

        // Make sure the assets folder exists below the target directory.
        File assetsBelowTargetDir = new File(DocumentGeneratorUtil.assetsOnFileSystemBelow(targetPath));
        // mkdirs also creates missing parents, so a target path that does not exist yet comes into
        // being here as a side effect.
        if (!assetsBelowTargetDir.exists()) {
            assetsBelowTargetDir.mkdirs();
        }

        StudioService studioService = getServices().find(StudioService.class);
        ContextService contextService = getServices().find(ContextService.class);

        ProjectModel project = null;
        try {
            project = contextService.getSelectedProject();
            // A project that is still loading is not written out; finish() reports an error dialog
            // and returns false, and the outer finally still runs.
            if (project.isLoading()) {
                ErrorDialogUtil.showDialog(
                        this,
                        Messages.getString("ProjectDocumentGenerateDialog.ErrorDialog.ProjectInitializing.Title"),
                        Messages.getString("ProjectDocumentGenerateDialog.ErrorDialog.ProjectInitializing.Message"));
                return false;
            }
            // The three spec setters are bracketed by setModificationDisabled(true) and (false),
            // so whatever that flag suppresses covers only these header fields and is switched
            // back before isModified is queried below.
            project.setModificationDisabled(true);
            project.setSpecCompanyName(configPage.getCompanyName());
            project.setSpecProjectName(configPage.getProjectName());
            project.setSpecAuthorName(configPage.getAuthorName());
                        project.setModificationDisabled(false);

            PrintWriter writer = null;
            try {
                // Unsaved changes are persisted before generation; declining the confirmation
                // writes nothing and returns false.
                if (project.isModified()) {
                    int confirmation = studioService.showConfirmationDialog(Messages
                            .getString("ProjectDocumentGenerateDialog.SaveProject.Title"),
                            Messages.getString("ProjectDocumentGenerateDialog.SaveProject.Message"));
                    if (confirmation != JOptionPane.OK_OPTION) {
                        return false;
                    }

                    // With team development the project is saved; otherwise forceCommit persists
                    // it.
                    if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                        project.save();
                    } else {
                        project.forceCommit();
                    }
                }

                // The generator receives the services, the project, the target directory and the
                // three display options read from the page.
                ProjectDocumentGenerator generator = new ProjectDocumentGenerator(
                        getServices(),
                        project,
                        targetPath,
                        configPage.isPSPDataFlowVisible(),
                        configPage.isToExpandNodesWithoutMappingLink(),
                        configPage.isOutputMetricsCheckBox());
                File file = new File(targetPath, "index.html");
                // FileOutputStream truncates an existing index.html, and the buffered writer
                // encodes the output as UTF-8.
                writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "UTF-8"));
                                generator.generate(writer);
                // Closing here flushes the buffer, so the file is complete before the browser is
                // asked to open it.
                writer.close();

                if (configPage.needsToOpenBrowser()) {
                    DesktopUtil.open(file);
                }

                studioService.showMessageDialog(
                        Messages.getString("ProjectDocumentGenerateDialog.SucceededDialog.Title"),
                        Messages.getString("ProjectDocumentGenerateDialog.SuceededDialog.Message"));

            } catch (Exception ex) {
                // Any failure in saving, generating or opening is shown with its exception and
                // finish returns false; index.html may then be left partly written.
                studioService
                        .showErrorMessageDialog(
                                Messages.getString("ProjectDocumentGenerateDialog.ErrorDialog.Title"),
                                Messages.getString("ProjectDocumentGenerateDialog.ErrorDialog.Message"),
                                ex);
                return false;
            } finally {

                // writer is non-null only once the file was opened; a second close after the
                // explicit one above has no effect on a PrintWriter.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } finally {

            // Errors while closing are printed and swallowed, so they never change the value
            // finish() returns.
            if (isCloseProject && project != null) {
                try {
                    project.close();
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        }
        return true;
    }
}
