/*
 * Replaces a project's access control list from an acl parameter that holds group and user
 * elements, each with an id and an integer mode, and returns the project's updated description.
 * Unlike the other handlers here, it reads the repository path as an attribute of the acl element
 * rather than as the text of a child parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateAccessControlListCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        Param aclParam = command.getParam("acl");
        String repositoryPath = aclParam.getAttribute("repositoryPath");
        Map<String, Integer> groupMap = new HashMap<String, Integer>();
        for (Param param : aclParam.getParams("group")) {
            // Integer.valueOf throws NumberFormatException for a non-numeric mode; a repeated id
            // keeps the last mode given.
            groupMap.put(param.getAttribute("id"), Integer.valueOf(param.getAttribute("mode")));
        }
        Map<String, Integer> userMap = new HashMap<String, Integer>();
        for (Param param : aclParam.getParams("user")) {
            userMap.put(param.getAttribute("id"), Integer.valueOf(param.getAttribute("mode")));
        }

        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject localProject = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
        // Both maps are built completely before the project is loaded, so a bad mode fails before
        // any ACL change.
        LocalProjectUtil.updateACL(localProject, groupMap, userMap);

        Result ret = new Result();
        ret.addParam(ProjectUtil.toProjectParam(localProjectManager, repositoryPath));
        return ret;
    }

}
