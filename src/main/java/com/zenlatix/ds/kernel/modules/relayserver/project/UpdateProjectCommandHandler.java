/*
 * Brings a server-backed local project up to date and reports the outcome. If there are no
 * uncommitted changes and no conflict, the local copy is replaced and stored with force. Otherwise
 * update runs only when checkProjectConflict returns true, and any remaining project or script
 * conflicts are described. The result always carries a status of noConflict, projectConflict or
 * scriptConflict. It then adds localProject and remoteProject descriptions built from the
 * project's two schema snapshots, each listing folders and scripts.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptLockUtil;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.io.IOException;

public class UpdateProjectCommandHandler implements CommandHandler {

    /** {@inheritDoc} */
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String repositoryPath = command.getParam("repositoryPath").getText();
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

        if (!project.existOnServer()) {
            throw new ProjectException(Messages.getString("UpdateProjectCommandHandler.1")); //$NON-NLS-1$
        }

        Result result = new Result();
        String status = "noConflict"; // NON-NLS-1$
        // Computed before either branch runs, so it reflects the state before replace or update;
        // it is true when checkProjectConflict returns false, and then project.update is skipped.
        boolean hasConflict = !project.checkProjectConflict();

        // 未コミットの変更もコンフリクトもない場合はローカルを置き換える
        if (!project.isNotCommitted() && !project.isConflicting()) {
            // ローカルの記述を最新にするのでコンフリクト
            // 解決の必要がないようにする
            project.replace(null);

            for (ScriptEntry scriptEntry : project.getScriptEntries()) {
                // Runs after replace(null), so each entry is updated to the version it now
                // reports; this path always ends with status noConflict.
                scriptEntry.update(scriptEntry.getVersion());
            }

            // ローカルをアップデートするとき強制的にアップデートする
            project.store(true);

        } else {
            if (!hasConflict) {
                project.update();
            }

            // Checked after the optional update, so it reflects the state that update left.
            if (project.isConflicting()) {
                status = "projectConflict"; // NON-NLS-1$

                ProjectVersionInfo[] versions = localProjectManager.getVersionHistory(repositoryPath);
                // The newest version is taken as the last array element; an absent or empty
                // history throws IllegalStateException instead of reporting a conflict without
                // version data.
                if (versions == null || versions.length == 0) {
                    throw new IllegalStateException("Version history not found.");
                }
                ProjectVersionInfo latestVersion = versions[versions.length - 1];
                // Last-modified time of project.xml in the cache directory; File.lastModified
                // returns 0 if that file does not exist.
                long localModified = new File(project.getCacheDir(), "project.xml").lastModified(); //$NON-NLS-1$
                Param param = new Param("conflictInfo") //$NON-NLS-1$
                    .attr("version", latestVersion.getVersion()) //$NON-NLS-1$
                    .attr("modified", String.valueOf(latestVersion.getModified())) //$NON-NLS-1$
                    .attr("localModified", String.valueOf(localModified)) //$NON-NLS-1$
                    .attr("modifier", latestVersion.getModifier()) //$NON-NLS-1$
                    .attr("labels", concat(latestVersion.getLabels())) //$NON-NLS-1$
                    .param("comment", latestVersion.getComment());//$NON-NLS-1$
                result.addParam(param);
            } else {
                // Status becomes scriptConflict once any entry conflicts, and one conflictScript
                // param is added per conflicting entry; with none, status stays noConflict.
                for (ScriptEntry script : project.getScriptEntries()) {
                    if (script.isConflicting()) {
                        status = "scriptConflict"; // NON-NLS-1$
                        result.addParam(createScriptParam(script, "conflictScript")); // NON-NLS-1$
                    }
                }
            }
        }

        // Added in every branch, after any conflictInfo or conflictScript params.
        result.addParam(new Param("status", status)); // NON-NLS-1$

        ProjectInfo projectInfo = localProjectManager.getProjectInfo(repositoryPath);
        ProjectSchemaXML[] projectSchemas = project.getProjectSchemaXML();
        // Element 0 of the schema array is reported as localProject and element 1 as
        // remoteProject; both share the same ProjectInfo.
        ProjectSchemaXML localSchema = projectSchemas[0];
        Param localProjectParam = ProjectUtil.toProjectParam("localProject", localSchema, projectInfo); // NON-NLS-1$
        addFolderParam(localProjectParam, localSchema);
        addStriptParam(localProjectParam, localSchema);
        result.addParam(localProjectParam);

        ProjectSchemaXML remoteSchema = projectSchemas[1];
        Param remoteProjectParam = ProjectUtil.toProjectParam("remoteProject", remoteSchema, projectInfo); // NON-NLS-1$
        addFolderParam(remoteProjectParam, remoteSchema);
        addStriptParam(remoteProjectParam, remoteSchema);
        result.addParam(remoteProjectParam);

        return result;
    }

    /**
     * Unlike addStriptParam, this reports the entry's real commit state and whether its script
     * lock is currently valid.
     */
    private Param createScriptParam(ScriptEntry script, String name) throws IOException, ProjectException {
        return new Param(name)
            .attr("id", script.getID()) // NON-NLS-1$
            .attr("name", script.getName()) // NON-NLS-1$
            .attr("version", script.getVersion()) // NON-NLS-1$
            .attr("isNotCommitted", Boolean.toString(script.isNotCommitted())) // NON-NLS-1$
            .attr("isLocked", Boolean.toString(ScriptLockUtil.getLock(script).isValid())); // NON-NLS-1$
    }

    /**
     * Adds one folder param per string in the folders list attribute, in list order.
     */
    private void addFolderParam(Param projectParam, ProjectSchemaXML projectSchema) {
        ListAttribute folderListAttr = projectSchema.getExtensions().getListAttribute("folders"); //$NON-NLS-1$
        int length = folderListAttr.size();
        for (int i = 0; i < length; i++) {
            projectParam.addParam(new Param("folder").attr("path", folderListAttr.getString(i))); // NON-NLS-1$ // NON-NLS-2$
        }
    }

    /**
     * Lists only scripts that have both an id_ index key and an entry in this schema; e.g. key
     * id_42 with index 3 and entry 42 yields a script with id 42 and index 3, while an id_ key
     * without a matching entry is skipped. The three state flags are always reported as false
     * here.
     */
    private void addStriptParam(Param projectParam, ProjectSchemaXML projectSchema) {
        for (Object key : projectSchema.getExtensions().keySet()) {
            if (((String) key).startsWith("id_")) {
                String id = ((String) key).replace("id_", "");
                if (projectSchema.getEntry(id) == null) {
                    continue;
                }

                String index = projectSchema.getExtensions().getString(((String) key));
                String name = projectSchema.getEntry(id).getString("name");
                String version = projectSchema.getEntry(id).getString("version");

                projectParam.addParam(new Param("script") // NON-NLS-1$
                    .attr("id", id) // NON-NLS-1$
                    .attr("index", index) // NON-NLS-1$
                    .attr("name", name) // NON-NLS-1$
                    .attr("version", version) // NON-NLS-1$
                    .attr("isNotCommitted", Boolean.FALSE.toString()) // NON-NLS-1$
                    .attr("isConflicting", Boolean.FALSE.toString()) // NON-NLS-1$
                    .attr("isLocked", Boolean.FALSE.toString())); // NON-NLS-1$
            }
        }
    }

    /**
     * Appends a comma after every value, e.g. {v1, beta} gives "v1,beta,"; null and an empty array
     * both give an empty string.
     */
    private static String concat(String[] values) {
        if (values == null) {
            return ""; // NON-NLS-1$
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(value).append(","); // NON-NLS-1$
        }
        return builder.toString();
    }
}
