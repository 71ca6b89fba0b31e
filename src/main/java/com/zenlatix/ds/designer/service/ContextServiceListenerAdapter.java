/*
 * Implements every ContextServiceListener method as an empty body, so a listener can extend it and
 * override only the callbacks it needs.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

/**
 * Listener Adapter for {@link ContextService}
 */
public class ContextServiceListenerAdapter implements ContextServiceListener {

    public void selectedProjectChanged(ProjectModel newProject) {
    }

    public void selectedScriptChanged(ScriptModel newScript) {
    }

    public void editingScriptChanged(ScriptModel script) {
    }

    public void recentProjectsUpdated(RecentProjectInfo[] recentProjects) {
    }

    public void clipboardContentChanged(ClientModel[] content) {
    }

    /**
     * A method added to ContextServiceListener must be added here too, or this class no longer
     * compiles.
     */
    public void shuttingDown() {
    }

}
