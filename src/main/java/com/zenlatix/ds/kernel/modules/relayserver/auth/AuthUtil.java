/*
 * Converts users and groups from UserManager into "user" and "group" Params. List values become
 * comma-joined strings, and group ownership is worked out by asking each member user.
 */
package com.zenlatix.ds.kernel.modules.relayserver.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.ArrayList;
import java.util.List;

public class AuthUtil {

	private AuthUtil() {
		super();
	}

	/**
	 * Every list attribute is joined by concat, so it ends with a trailing comma.
	 */
	public static Param toUserParam(DSUser user) {
		return new Param("user")
				.attr("name", user.getName())
				.attr("root", String.valueOf(user.isRoot()))
				.attr("primaryGroup", user.getPrimaryGroup())
				.attr("groupsInCharge", concat(user.getGroupsInCharge()))
				.attr("groups", concat(user.getGroups()))
				.attr("umask", String.valueOf(user.getUmask()))
				.attr("desc", user.getDescription());
	}

	/**
	 * Needs two or more manager calls plus one user lookup per member. It throws if the group name
	 * is absent from selectGroupDetails.
	 */
	public static Param createGroupParam(UserManager userManager, String groupName) throws Exception {
		DSGroup group = getDSGroup(userManager, groupName);
		String[] users = userManager.selectUsersInGroup(group.getName());

		String[] owners = getGroupOwners(userManager, group.getName(), users);

		return new Param("group")
				.attr("name", group.getName())
				.attr("desc", group.getDescription())
				.attr("users", concat(users))
				.attr("owners", concat(owners))
				.attr("created", String.valueOf(group.getCreated()))
				.attr("modified", String.valueOf(group.getModified()));
	}

	/**
	 * Appends a comma after every value. ["a", "b"] gives "a,b," and an empty array gives "". A
	 * null element is appended as "null".
	 */
	public static String concat(String[] values) {
		StringBuilder builder = new StringBuilder();

		for (String value : values) {
			builder.append(value);
			builder.append(",");
		}

		return builder.toString();
	}

	/**
	 * Linear scan over all group details with an exact, case-sensitive name match.
	 */
	private static DSGroup getDSGroup(UserManager userManager, String groupName) throws Exception {
		for (DSGroup group : userManager.selectGroupDetails()) {
			if (group.getName().equals(groupName)) {
				return group;
			}
		}

		throw new IllegalArgumentException(String.format("group not found: [%s]", groupName));
	}

	/**
	 * Only members are considered, so an owner who is not in groupUsers is left out.
	 */
	private static String[] getGroupOwners(UserManager userManager, String group, String[] groupUsers) throws Exception {
		List<String> list = new ArrayList<>();
		for (String user : groupUsers) {
			DSUser dsUser = userManager.getUserFor(user);

			if (dsUser.isOwnerOf(group)) {
				list.add(user);
			}
		}

		return list.toArray(new String[list.size()]);
	}
}
