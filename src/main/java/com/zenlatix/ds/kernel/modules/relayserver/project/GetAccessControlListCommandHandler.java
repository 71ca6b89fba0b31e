/*
 * Returns a project's access control list as a Param tree: an acl element carrying the repository
 * path, the owner and the shared flag. It holds one user child for every user and one group child
 * for every group that UserManager lists, each with its mode as a decimal string.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectInfo;

import java.util.Set;

public class GetAccessControlListCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		
		Param param = command.getParam("project");
		// Here the repository path is an attribute of the project parameter, not a parameter's
		// text as in the document handlers.
		String repositoryPath = param.getAttribute("repositoryPath");
		
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		ProjectInfo projectInfo = localProjectManager.getProjectInfo(repositoryPath);
		
		UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
		
		Result ret = new Result();
		ret.addParam(toACLParam(projectInfo, userManager));
		return ret;
	}
	
	private static Param toACLParam(ProjectInfo projectInfo, UserManager userManager) 
			throws Exception {
		
		AccessControlList acl = projectInfo.getACL();
		Param aclParam = new Param("acl")
			.attr("repositoryPath", projectInfo.getPath())
			.attr("owner", acl.getOwner())
			.attr("isShared", String.valueOf(ProjectUtil.isShared(projectInfo)));
		for (DSUser user : userManager.selectDSUsers()) {
			// getModeFor is asked for every listed user, including users not named in the ACL.
			int mode = acl.getModeFor(user);
			aclParam.addParam(
				new Param("user")
					.attr("id", user.getName())
					.attr("mode", String.valueOf(mode)));
		}
		Set groupKeySet = acl.getGroupKeySet();
		for (String group : userManager.selectGroups()) {
			// Groups without an entry in the ACL are still listed, with mode 0, so the reply
			// covers every group UserManager returns.
			int mode = 0;
			if (groupKeySet.contains(group)) {
				mode = acl.getGroup(group).getMode();
			}
			aclParam
				.addParam(new Param("group")
					.attr("id", group)
					.attr("mode", String.valueOf(mode)));
		}
		return aclParam;
	}
}
