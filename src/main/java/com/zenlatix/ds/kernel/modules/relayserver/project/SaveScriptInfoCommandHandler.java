/*
 * Applies a client's script listing to a local project. For each ScriptInfo it records the
 * script's display index in the project extensions and renames the matching ScriptEntry. It then
 * removes every entry whose ID was not sent. Last, it performs the renames whose target name was
 * already taken, passing them through unused temporary names so that two scripts can exchange
 * names.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SaveScriptInfoCommandHandler implements CommandHandler {
    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String repositoryPath = command.getParam("repositoryPath").getText();

        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

        // Holds every ID present in the request; after the loop, any project entry whose ID is not
        // in this list is removed, so an empty ScriptInfo list removes all entries.
        List<String> idList = new ArrayList<String>();
        // Renames deferred because the requested name already belonged to some script, keyed by
        // that name; if two entries request the same taken name, the later one replaces the
        // earlier here.
        Map<String, ScriptEntry> definedNameScript = new HashMap<String, ScriptEntry>();
        for (Param param : command.getParams("ScriptInfo")) {
            String id = param.getParam("id").getText();
            idList.add(id);
            String name = param.getParam("name").getText();
            int index = Integer.parseInt(param.getParam("index").getText());

            // The index is stored per ID, e.g. id "7" with index 3 becomes extension key "id_7" =
            // 3; UpdateProjectCommandHandler.addStriptParam lists scripts from these id_ keys.
            project.getExtensions().setInt("id_" + id, index);

            for (ScriptEntry scriptEntry : project.getScriptEntries()) {
                if (scriptEntry.getID().equals(id)) {
                    if (!scriptEntry.getName().equals(name)) {
                        // A free name is applied at once; a taken one waits for
                        // renameDefinedNameScript, which runs only after the removals below.
                        if (!project.isScriptNameDefined(name)) {
                            scriptEntry.setName(name);
                        } else {
                            // 同名のJobが存在した場合
                            definedNameScript.put(name, scriptEntry);
                        }
                    }
                }
            }
        }

        // 以前には有ったがScriptInfoで送られてこなかったID
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            String id = scriptEntry.getID();
            if (!idList.contains(id)) {
                project.removeLocalEntry(id);
            }
        }

        // ID-Name入れ替えに対応
        renameDefinedNameScript(project, definedNameScript);

        return new Result();
    }

    /**
     * Two passes make swaps work: e.g. X is named a and Y is named b, and X requests b while Y
     * requests a, so both land in the map. Pass one gives X and Y unused temporary names, which
     * frees a and b, and pass two sets X to b and Y to a.
     */
    private void renameDefinedNameScript(LocalProject project, Map<String, ScriptEntry> definedNameScript) throws ProjectException, IOException {

        // 一旦仮の名前に変更
        for (String newName : definedNameScript.keySet()) {
            ScriptEntry scriptEntry = definedNameScript.get(newName);
            String tmpName = createNonDefinedName(definedNameScript.keySet(), project);
            scriptEntry.setName(tmpName);
        }
        // 本来の名前に変更
        for (String newName : definedNameScript.keySet()) {
            ScriptEntry scriptEntry = definedNameScript.get(newName);
            scriptEntry.setName(newName);
        }

    }

    /**
     * Draws IDs from GID.nextID until one is neither a pending target name nor a name already
     * defined in the project, so each temporary name avoids the names pass two will assign.
     */
    private String createNonDefinedName(Set<String> newNameSet, LocalProject project) throws ProjectException, IOException {
        String name;
        while (true) {
            name = GID.nextID();
            if (!newNameSet.contains(name) && !project.isScriptNameDefined(name)) {
                break;
            }
        }

        return name;
    }
}
