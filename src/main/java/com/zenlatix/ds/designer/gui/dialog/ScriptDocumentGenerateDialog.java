/*
 * Wizard dialog that generates an HTML document for the currently selected script. Its single page
 * collects the target directory, the project's spec names and the output options. On finish it
 * creates the asset directory, refuses to run while the script is still loading and stores the
 * spec names on the project. If the script is modified, it asks to save and saves or commits the
 * project. It then writes index.html as UTF-8 through ScriptDocumentGenerator and, if requested,
 * opens it. Failures are shown in an error dialog and return false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.ScriptDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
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

public class ScriptDocumentGenerateDialog extends BasicWizardDialogPane {
    private ScriptDocumentGeneratePage configPage;

    public ScriptDocumentGenerateDialog() {
        super(Messages.getString("ScriptDocumentGenerateDialog.Title"));
    }

    @Override
    protected boolean init(BasicPageList list) {
        ContextService contextService = getServices().find(ContextService.class);
        ScriptModel script = contextService.getSelectedScript();
        ProjectModel project = script.getParentProject();
        // The page is given the project and script so it can fill in defaults, such as the spec
        // names that finish later writes back.
        configPage = new ScriptDocumentGeneratePage(project, script);
        list.append(configPage);
        return true;
    }

    @Override
    protected boolean finish() {
        // output dir
        String targetPath = configPage.getTargetDirectory();
        // make dirs
        File assetsBelowTargetDir = new File(DocumentGeneratorUtil.assetsOnFileSystemBelow(targetPath));
        // The asset directories are created before any other check, so they are left in place even
        // when finish later returns false.
        if (!assetsBelowTargetDir.exists()) {
            assetsBelowTargetDir.mkdirs();
        }

        // Save script if necessary.
        StudioService studioService = getServices().find(StudioService.class);
        // check script modification

        ContextService contextService = getServices().find(ContextService.class);
        ScriptModel script = contextService.getSelectedScript();

        if (script.isLoading()) {
            ErrorDialogUtil.showDialog(this, Messages.getString("ScriptDocumentGenerateDialog.ErrorDialog.ScriptInitializing.Title"),
                Messages.getString("ScriptDocumentGenerateDialog.ErrorDialog.ScriptInitializing.Message"));
            return false;
        }

        ProjectModel project = script.getParentProject();

        // The three spec-name updates are made between disabling and re-enabling modification on
        // the project; later changes are handled as usual again.
        project.setModificationDisabled(true);
        project.setSpecCompanyName(configPage.getCompanyName());
        project.setSpecProjectName(configPage.getProjectName());
        project.setSpecAuthorName(configPage.getAuthorName());
        project.setModificationDisabled(false);

        PrintWriter writer = null;
        try {
            if (script.isModified()) {
                int r = studioService.showConfirmationDialog(Messages.getString("ScriptDocumentGenerateDialog.SaveScript.Title"),
                    Messages.getString("ScriptDocumentGenerateDialog.SaveScript.Message"));
                // Generation goes ahead on a modified script only after the user confirms the
                // save; any other answer cancels with false.
                if (r != JOptionPane.OK_OPTION) {
                    return false;
                }
                // With team development enabled the project is saved; otherwise it is committed
                // with forceCommit.
                if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                    project.save();
                } else {
                    project.forceCommit();
                }
            }

            // generate and open
            ScriptDocumentGenerator generator = new ScriptDocumentGenerator(
                getServices(),
                script,
                targetPath,
                configPage.isPSPDataFlowVisible(),
                configPage.isToExpandNodesWithoutMappingLink(),
                configPage.isOutputMetricsCheckBox());

            File file = new File(targetPath, "index.html");
            // The document is always written as UTF-8 to index.html directly in the target
            // directory, replacing any existing file.
            writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "UTF-8"));
            generator.generate(writer);
            // Closing here flushes the file before the browser may open it. The finally block
            // closes it again only to cover the exception path.
            writer.close();
            if (configPage.needsToOpenBrowser()) {
                DesktopUtil.open(file);
            }
            // .. Message to the user.
            studioService.showMessageDialog(Messages.getString("ScriptDocumentGenerateDialog.SucceededDialog.Title"),
                Messages.getString("ScriptDocumentGenerateDialog.SucceededDialog.Message"));
            return true;
        } catch (Exception ex) {
            studioService.showErrorMessageDialog(Messages.getString("ScriptDocumentGenerateDialog.ErrorDialog.Title"),
                Messages.getString("ScriptDocumentGenerateDialog.ErrorDialog.Message"), ex);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
