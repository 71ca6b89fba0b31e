/*
 * Resolves projects, scripts, variables and components for a script run, first from per-context
 * caches, then by searching the workspace's open projects, and for projects finally by loading
 * from the server. The three caches are WeakHashMaps keyed by strings, so an entry can disappear
 * once its key is no longer strongly reachable, and every lookup falls back to a full search on a
 * miss. Lookups that find nothing return null rather than throwing.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ServerService;

import java.util.Map;
import java.util.WeakHashMap;

public class DesignerScriptRunnerContext {
    private final WorkspaceModel workspace;
    private final ServerService serverService;
    /**
     * Keyed by repository path. A cached null value reads the same as a miss, so it only triggers
     * another search.
     */
    private final Map<String, ProjectModel> projectMap = new WeakHashMap();
    private final Map<String, VariableModel> variableMap = new WeakHashMap();
    private final Map<String, ComponentModel> componentMap = new WeakHashMap();

    public DesignerScriptRunnerContext(WorkspaceModel workspace, ServerService serverService) {
        Assert.notNull(workspace, "Workspace");
        Assert.notNull(serverService, "ServerService");

        this.workspace = workspace;
        this.serverService = serverService;
    }

    /**
     * Returns null for a null path. Open projects are matched by exact string equality first, and
     * only then is the project loaded from the server. The result is cached in either case.
     */
    public ProjectModel getProject(String repositoryPath) {
        if (repositoryPath == null) {
            return null;
        }
        ProjectModel cachedProject = this.projectMap.get(repositoryPath);
        if (cachedProject != null) {
            return cachedProject;
        }

        for (ProjectModel project : this.workspace.getProjects()) {
            if (!project.getRepositoryPath().equals(repositoryPath)) {
                continue;
            }
            this.projectMap.put(repositoryPath, project);

            return project;
        }
        ProjectModel project = null;
        try {
            // This load uses false for its last flag, whereas the command-line document generator
            // passes true.
            project = this.workspace.loadProjectByRepositoryPath(this.serverService, repositoryPath, false);

            this.projectMap.put(repositoryPath, project);
            return project;
        } catch (Exception e) {
            // The exception itself is not logged. The method falls through to return null, so
            // callers must handle a missing project.
            Res.designer().error("Failed to load project. repositoryPath=" + repositoryPath);
        }
        return null;
    }

    /**
     * The project's own ID lookup runs first. Only on a miss are all scripts scanned by server
     * model ID. A non-null version then restores that revision through the project, while a null
     * version returns the scanned script as is.
     */
    public ScriptModel getScript(ProjectModel project, String scriptID, String scriptVersion) {
        Assert.notNull(project, "ProjectModel");
        Assert.notNullNorBlank(scriptID, "ScriptID");

        ScriptModel cachedScript = project.getScriptByID(scriptID);
        if (cachedScript != null) {
            return cachedScript;
        }

        for (ScriptModel script : project.getAllScripts()) {
            if (!script.getServerModelID().equals(scriptID)) {
                continue;
            }
            if (scriptVersion == null) {
                return script;
            }
            try {
                return project.restoreScript(script, scriptVersion);
            } catch (Exception e) {
                Res.designer().error("Failed to restore Script. scriptName=" + scriptID + ", scriptVersion=" + scriptVersion, e);
            }
            // Only the first script with a matching server model ID is considered. A failed
            // restore ends the scan and yields null.
            break;
        }

        return null;
    }

    /**
     * Searches every variable of every script in every open project. The first match wins and is
     * cached under its server model ID, which equals id.
     */
    public VariableModel getVariableByID(String id) {
        Assert.notNullNorBlank(id, "ID");

        VariableModel cachedVariable = this.variableMap.get(id);
        if (cachedVariable != null) {
            return cachedVariable;
        }

        for (ProjectModel project : this.workspace.getProjects()) {
            for (ScriptModel script : project.getAllScripts()) {
                for (VariableModel variable : script.getVariables()) {
                    if (!variable.getServerModelID().equals(id)) {
                        continue;
                    }
                    this.variableMap.put(variable.getServerModelID(), variable);

                    return variable;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getVariableByID, the id is not checked here. Each script's own component lookup is
     * asked in turn, and the first non-null answer is cached.
     */
    public ComponentModel getComponentByID(String id) {
        ComponentModel cachedComponent = this.componentMap.get(id);
        if (cachedComponent != null) {
            return cachedComponent;
        }

        for (ProjectModel project : this.workspace.getProjects()) {
            for (ScriptModel script : project.getAllScripts()) {
                ComponentModel component = script.getComponentByID(id);
                if (component != null) {
                    this.componentMap.put(id, component);
                    return component;
                }
            }
        }

        return null;
    }
}
