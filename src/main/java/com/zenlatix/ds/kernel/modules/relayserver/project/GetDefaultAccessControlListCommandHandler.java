/*
 * Builds the access control list a new project would start with: an empty ACL whose owner is the
 * logged-in user, rendered as one user child and one group child per entry UserManager lists.
 * Unlike the project ACL handler, its acl element has no repository path, owner or shared
 * attributes.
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

import java.util.Set;

public class GetDefaultAccessControlListCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		
		UserManager userManager = context.getDataSpiderShell().getProxy(UserManager.class);
		
		Result ret = new Result();
		AccessControlList acl = new AccessControlList();
		// Owner is the logged-in user.
		acl.setOwner(userManager.getUser().getName());
		// The user modes come from the ACL after its owner is set, so setOwner has to run before
		// this conversion.
		ret.addParam(toACLParam(userManager, acl));
		return ret;
	}
	
	private static Param toACLParam(UserManager userManager, AccessControlList acl) 
			throws Exception {
		
		Param aclParam = new Param("acl");
		for (DSUser user : userManager.selectDSUsers()) {
			int mode = acl.getModeFor(user);
			aclParam.addParam(
				new Param("user")
					.attr("id", user.getName())
					.attr("mode", String.valueOf(mode)));
		}
		Set groupKeySet = acl.getGroupKeySet();
		for (String group : userManager.selectGroups()) {
			// Groups missing from the fresh ACL's group keys are reported with mode 0.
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
