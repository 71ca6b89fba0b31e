package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;

/**
 * Users and groups of the server: the login user, lookups, and the changes an administrator (or
 * the user itself, for its password) makes. Passwords are passed as raw characters.
 */
public interface UserManager {

	/**
	 * Returns the user of the current session.
	 */
	DSUser getUser() throws LoginIsRequiredException;

	/**
	 * Returns the user with the given name.
	 */
	DSUser getUserFor(String userName) throws Exception;

	/** Returns the names of all users. */
	String[] selectUsers() throws Exception;

	/** Returns all users. */
	DSUser[] selectDSUsers() throws Exception;

	/** Returns the names of all groups. */
	String[] selectGroups() throws Exception;

	/** Returns all groups with their details. */
	DSGroup[] selectGroupDetails() throws Exception;

	/** Returns the names of the users that belong to the given group. */
	String[] selectUsersInGroup(String groupName) throws Exception;

	/**
	 * Tells whether the password is the given user's password.
	 */
	boolean validatePassword(String userName, char[] password) throws Exception;

	/**
	 * primaryGroup names the user's main group. It can be changed later with
	 * updateUserPrimaryGroup, and further groups are added with addUserGroup.
	 */
	void addUser(String userName, char[] password, String primaryGroup) throws Exception;

	void deleteUser(String userName) throws Exception;

	/**
	 * Changes the password of the current session's user.
	 */
	void updatePassword(char[] newPassword) throws Exception;

	/**
	 * Sets the password of the named user. updatePassword changes only the current session's user.
	 */
	void updateUserPassword(String userName, char[] newPassword) throws Exception;

	void updateUserDescription(String userName, String description) throws Exception;

	void updateUserPrimaryGroup(String userName, String primaryGroup) throws Exception;

	/**
	 * A Java int literal with a leading zero is octal, so 022 is decimal 18. Write the mask as 022
	 * or 18, never as 22, which is a different value.
	 */
	void updateUserUmask(String userName, int umask) throws Exception;

	/**
	 * Grants (owner true) or revokes (owner false) the user's ownership of the group.
	 */
	void updateUserOwnerGroup(String userName, String groupName, boolean owner) throws Exception;

	/**
	 * Adds a group.
	 * @return number of groups added
	 */
	int addGroup(String groupName, String description) throws Exception;

	/**
	 * Deletes a group.
	 * @return number of groups deleted
	 */
	int deleteGroup(String groupName) throws Exception;

	/**
	 * Changes only the description. The group keeps the name it was given in addGroup.
	 */
	void updateGroupDescription(String groupName, String description) throws Exception;

	/** Adds the user to the group. */
	void addUserGroup(String userName, String groupName) throws Exception;

	/** Removes the user from the group. */
	void deleteUserGroup(String userName, String groupName) throws Exception;
}
