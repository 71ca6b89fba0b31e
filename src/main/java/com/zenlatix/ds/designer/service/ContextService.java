/*
 * Tracks the Designer's working context: workspace, selected project, folder and script, editing
 * project and script, login details, recent projects, clipboard models and a temporary flag for
 * the mapper creation dialog. ContextServiceListener has callbacks for several of these.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;

/**
 * Context(Selection) Service for Designer views.
 */
public interface ContextService extends Service {

    int getMode();

    WorkspaceModel getWorkspace();

    void setSelectedProject(ProjectModel project);

    ProjectModel getSelectedProject();

    void setSelectedFolder(FolderModel folder);

    FolderModel getSelectedFolder();

    void setSelectedScript(ScriptModel script);

    ScriptModel getSelectedScript();

    void closeProject(ProjectModel project);

    /**
     * Unlike the editing script, the editing project has a getter but no setter here.
     */
    ProjectModel getEditingProject();

    void setEditingScript(ScriptModel script);

    ScriptModel getEditingScript();

    String getLoginUser();

    String getLoginPassword();

    void beforeShutdown();

    RecentProjectInfo[] getRecentProjects();

    void insertRecentProject(ProjectModel project);

    void clearRecentProject();

    /**
     * Clipboard content is a whole array of client models, set and read as one unit.
     */
    void setClipboardContent(ClientModel[] clientModels);

    ClientModel[] getClipboardContent();

    /**
     * The temporary flag is turned on by set and off by reset, with no argument. It is separate
     * from the SHOW_MAPPER_CREATION_DIALOG configuration key.
     */
    void setMapperCreationDialogTemporaryDisabled();

    void resetMapperCreationDialogTemporaryDisabled();

    boolean isMapperCreationDialogTemporaryDisabled();

    void addListener(ContextServiceListener listener);

    void removeListener(ContextServiceListener listener);

}
