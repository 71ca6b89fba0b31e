/*
 * Updates a group from the "group" parameter. It syncs members with the comma list in "users", and
 * for root users it also changes the description and syncs owners with "owners". It answers with
 * the group as stored.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateGroupCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext commandContext, Command command) throws Exception {
		Param groupParam = command.getParam("group");
		String name = groupParam.getAttribute("name");

		UserManager userManager = commandContext.getDataSpiderShell().getProxy(UserManager.class);
		boolean loginUserRoot = userManager.getUser().isRoot();

		// Only a root user changes the description. For anyone else the desc attribute is ignored.
		if (loginUserRoot) {
			String desc = groupParam.getAttribute("desc");
			userManager.updateGroupDescription(name, desc);
		}

		// build user groups
		if (!name.equals("users")) {
			// Membership of the group named "users" is never changed here.
			List<String> currentUsers = Arrays.asList(userManager.selectUsersInGroup(name));
			List<String> newUsers = parse(groupParam.getAttribute("users"));

			// Adds only the users who are missing, so names already in the group cause no call.
			for (String newUser : newUsers) {
				if (!currentUsers.contains(newUser)) {
					userManager.addUserGroup(newUser, name);
				}
			}

			for (String currentUser : currentUsers) {
				if (!newUsers.contains(currentUser)) {
					// Ownership is dropped before the membership is removed, as in the delete
					// path.
					if (userManager.getUserFor(currentUser).isOwnerOf(name)) {
						userManager.updateUserOwnerGroup(currentUser, name, false);
					}

					userManager.deleteUserGroup(currentUser, name);
				}
			}
		}

		// build group owners
		if (loginUserRoot) {
			// Owners are granted before the others are revoked. Owner names need not be members,
			// but the revoke loop only looks at members.
			List<String> ownersList = parse(groupParam.getAttribute("owners"));

			for (String groupOwner : ownersList) {
				DSUser user = userManager.getUserFor(groupOwner);

				if (!user.isOwnerOf(name)) {
					userManager.updateUserOwnerGroup(groupOwner, name, true);
				}
			}

			// Membership is re-read here, so it reflects the adds and removals made above.
			for (String user : userManager.selectUsersInGroup(name)) {
				if (ownersList.contains(user)) {
					continue;
				}

				DSUser groupUser = userManager.getUserFor(user);

				if (groupUser.isOwnerOf(name)) {
					userManager.updateUserOwnerGroup(user, name, false);
				}
			}
		}

		Result result = new Result();
		result.addParam(AuthUtil.createGroupParam(userManager, name));

		return result;
	}

	/**
	 * Splits on commas and drops empty items, so "a,,b," gives ["a", "b"]. A null value throws.
	 */
	private static List<String> parse(String value) {
		String[] items = value.split(",");
		List<String> list = new ArrayList<>();

		for(String item : items) {
			if (!item.isEmpty()) {
				list.add(item);
			}
		}

		return list;
	}
}
