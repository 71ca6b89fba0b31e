/*
 * Wizard that either creates a new project, optionally shared and optionally with a first script,
 * or renames an existing project, chosen by configType 0 or 1. init() builds the project, share
 * and script pages. configPageList() rebuilds the page list from the share and script choices, and
 * only create mode ever lists more than the project page. finish() does the work through the
 * workspace, selection and server services; it shows any failure in an error dialog and returns
 * false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.designer.PerformanceMeter;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.jidesoft.dialog.PageList;

import java.text.MessageFormat;

/**
 * This dialog enables to configure project.
 *
 */
public class ProjectConfigDialog extends BasicWizardDialogPane implements ScriptDesignerConstants {

    private ProjectConfigPage_Project projectPage;

    /**
     * Built in init() for both modes, but listed only by configPageList() when sharing is chosen
     * in create mode.
     */
    private ProjectConfigPage_Share sharePage;

    private ProjectConfigPage_Script scriptPage;

    /**
     * Set only by createEditDialog; null in create mode.
     */
    private ProjectModel model;

    /**
     * Project配置画面的构造
     *
     * @param configType Dialog Type (0: create, 1: edit)
     */
    private ProjectConfigDialog(int configType) {
        super(createTitle(ProjectModel.LABEL, configType));
        setName("ProjectConfigDialog");
        setIcon(null);
        this.setConfigType(configType);
    }

    /**
     * creates project creation dialog.
     */
    public static ProjectConfigDialog createCreationDialog() {
        return new ProjectConfigDialog(0);
    }

    /**
     * creates project edit dialog.
     *
     * @param project a project. It must not be null.
     */
    public static ProjectConfigDialog createEditDialog(ProjectModel project) {
        Assert.notNull(project, "Project");
        // Edit mode; the model must be set before finish(), which otherwise throws.
        ProjectConfigDialog dialog = new ProjectConfigDialog(1);
        dialog.setModel(project);
        return dialog;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#init(com.zenlatix.ds.gui.comp.wizard.BasicPageList)
     */
    protected boolean init(BasicPageList list) {
        /*
         * 1. プロジェクトの設定を行う
         * 2. Share Project を選択した場合、Share Project の設定を行う
         * 3. Create Script を選択した場合、スクリプト作成のための設定を行う
         */
        try {
            // All three pages are created even in edit mode, where only the project page is
            // listed.
            this.projectPage = new ProjectConfigPage_Project(this, getServices(), getConfigType());
            this.sharePage = new ProjectConfigPage_Share(this, getServices());
            this.scriptPage = new ProjectConfigPage_Script(getServices());
            list.append(this.projectPage);
            // The initial create-mode list holds the project and script pages; the share page
            // appears only after configPageList() is called.
            if (getConfigType() == 0) {
                list.append(this.scriptPage);
            }
            return true;
        } catch (Exception e) {
            // Any failure while building the pages is shown, and false is returned.
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    protected boolean finish() {
        // The end time is set only on the success path below.
        PerformanceMeter.setStartTime("load project", System.currentTimeMillis());
        try {
            if (getConfigType() == 0) {
                ContextService contextService = getServices().find(ContextService.class);
                SelectionService selectionService = getServices().find(SelectionService.class);
                ServerService serverService = getServices().find(ServerService.class);
                WorkspaceModel workspace = contextService.getWorkspace();
                ProjectModel newProject;
                // Sharing passes the group and user maps from the share page and checks the
                // project out; both calls open the project if that name already exists.
                if (this.projectPage.needToShareProject()) {
                    newProject = workspace.createProject(serverService, this.projectPage.getProjectName(), this.projectPage.isTestProject(), true /* openIfExists */, true /* checkOut */, this.sharePage
                                    .getGroupMap(), this.sharePage.getUserMap());
                } else {
                    newProject = workspace.createProject(serverService, this.projectPage.getProjectName(), this.projectPage.isTestProject(), true /* openIfExists */);
                }
                // The new project is activated first, and a newly created script is activated
                // after it.
                selectionService.activate(new Selection(newProject));
                if (this.projectPage.needToCreateNewScript()) {
                    // The script is created checked out in the new project.
                    ScriptModel newScript = newProject.createScript(this.scriptPage.getScriptName(), true /* checkOut */);
                    boolean psp = this.scriptPage.isParallelStreaming();
                    // A parallel streaming script gets transaction attribute REQUIRED and is set before
                    // the default components are added.
                    if (psp) {
                        newScript.setParallelStreaming(true);
                        newScript.setTransactionAttribute(TXAttr.REQUIRED);
                    }
                    newScript.setupDefaultComponents();
                    selectionService.activate(new Selection(newScript));
                }
            } else {
                // Edit mode needs the model from createEditDialog; this exception is caught below
                // and shown as an error.
                if (this.model == null) {
                    throw new IllegalStateException("Model is not set.");
                }
                // Edit mode only renames; the share and script choices are not applied.
                this.model.setName(this.projectPage.getProjectName());
            }
            PerformanceMeter.setEndTime(System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, ProjectModel.LABEL), MessageFormat.format(ERR_MESSAGE, ProjectModel.LABEL), e);
            return false;
        }
    }

    /**
     * Sets model.
     * @param model the model to set.
     */
    private void setModel(ProjectModel model) {
        this.model = model;
    }

    /**
     * スクリプトの有無を判断する
     *
     * @return スクリプトを作成の場合、true, 作成しない場合、false
     */
    public boolean isNeedToCreateNewScript() {
        // Delegates to the project page, which exists only after init() has run.
        return this.projectPage.needToCreateNewScript();
    }

    /**
     * 設定内容に応じてページリストを再設定する
     * @param shareProject プロジェクト共有の設定が有効の場合、true, 無効の場合、false
     * @param createScript スクリプトの作成が有効の場合、true, 無効の場合、false
     */
    void configPageList(boolean shareProject, boolean createScript) {
        // A fresh list is built on each call, so earlier choices do not linger; edit mode always
        // gets just the project page.
        PageList list = new PageList();
        list.append(this.projectPage);
        if (getConfigType() == 0) {
            // Pages are ordered project, share, script.
            if (shareProject) {
                list.append(this.sharePage);
            }
            if (createScript) {
                list.append(this.scriptPage);
            }
        }
        setPageList(list);
    }
}
