/*
 * Callbacks for context changes: project and script selection, the editing script, recent
 * projects, clipboard content and shutdown. Each receives only the current value, so a listener
 * that needs the previous one must keep it itself. There is no callback for folder selection or
 * the editing project.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.util.EventListener;

/**
 * Listener for {@link ContextService}.
 */
public interface ContextServiceListener extends EventListener {

    void selectedProjectChanged(ProjectModel newProject);

    void selectedScriptChanged(ScriptModel newScript);

    void editingScriptChanged(ScriptModel script);

    void recentProjectsUpdated(RecentProjectInfo[] recentProjects);

    void clipboardContentChanged(ClientModel[] content);

    void shuttingDown();

}
