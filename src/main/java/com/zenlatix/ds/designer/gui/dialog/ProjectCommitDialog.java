/*
 * Wizard with one page that collects a commit comment and an optional tag. It commits the project
 * and, when a tag was given, attaches the tag as a label to the project's version. finish() runs
 * the worker CommitProjectActionThread either on its own thread or directly on the caller's
 * thread, depending on asynchronous. The worker drives the ProgressService, reads the comment and
 * tag from the page, and posts failures as error dialogs to the Swing event thread.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ProgressService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ProjectCommitDialog extends BasicWizardDialogPane {

    private ProjectCommitPage configPage;

    private final ProjectModel project;

    /**
     * True makes finish() start a background thread; false runs the same work synchronously before
     * finish() returns.
     */
    private final boolean asynchronous;

    public ProjectCommitDialog(ProjectModel project, boolean asynchronous) {
        super(Messages.getString("ProjectCommitDialog.Title"));
        this.project = project;
        this.asynchronous = asynchronous;
    }

    protected boolean init(BasicPageList list) {
        this.configPage = new ProjectCommitPage(getServices(), this.project);
        list.append(this.configPage);
        return true;
    }

    /**
     * Always returns true, so in asynchronous mode the wizard finishes while the commit may still
     * be running or may fail later.
     */
    protected boolean finish() {
        if (this.asynchronous) {
            new CommitProjectActionThread().start();
        } else {
            new CommitProjectActionThread().run();
        }
        return true;
    }

    private class CommitProjectActionThread extends Thread {

        @Override
        public void run() {
            final StudioService studioService = getServices().find(StudioService.class);
            ProgressService progressService = getServices().find(ProgressService.class);
            progressService.setMessage(com.zenlatix.ds.designer.gui.dialog.Messages.getString("ProjectCommitDialog.CommittingProject"));
            progressService.setStarted();
            try {
                try {
                    // The commit comes first; if it throws, the error dialog is queued and the
                    // return skips tagging, while the finally still marks progress finished.
                    ProjectCommitDialog.this.project.commit(ProjectCommitDialog.this.configPage.getComment());
                } catch (Exception e) {
                    final Exception ex = e;
                    // invokeLater keeps the dialog on the Swing event thread, because this code
                    // may be running on a background thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            studioService.showErrorMessageDialog(Messages.getString("ProjectCommitDialog.CommitError.Title"), Messages.getString("ProjectCommitDialog.CommitError.Message"), ex);
                        }
                    });
                    return;
                }
                try {
                    String s = ProjectCommitDialog.this.configPage.getTag().trim();
                    // A tag of only whitespace counts as empty, so no label is set; otherwise the
                    // label array holds the text as typed.
                    if (0 < s.length()) {
                        ProjectRepositoryManager prm = studioService.getShell().getProxy(ProjectRepositoryManager.class);
                        // Labels whatever version the project reports after the commit above has
                        // returned.
                        prm.setLabels(new FilePath(ProjectCommitDialog.this.project.getRepositoryPath()), ProjectCommitDialog.this.project.getVersion(), new String[] { ProjectCommitDialog.this.configPage
                                        .getTag() });
                    }
                } catch (Exception e) {
                    final Exception ex = e;
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            studioService.showErrorMessageDialog(Messages.getString("ProjectCommitDialog.TagError.Title"), Messages.getString("ProjectCommitDialog.TagError.Message"), ex);
                        }
                    });
                    return;
                }
            } finally {
                progressService.setFinished();
            }
        }
    }
}
