package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;

/**
 * The user and group operations of the user account manager's panels on the server's user
 * manager. Failures are shown to the user; the update methods then return false and the getters
 * null (or empty).
 */
interface UserManagerProxy {

	/**
	 * @return the user of the id, or null
	 */
	DSUser getUserFor(String userID);

	/**
	 * @return the logged-in user
	 */
	DSUser getLoginUser();

	/**
	 * @return all users
	 */
	DSUser[] getDSUsers();

	/**
	 * @return the ids of all users
	 */
	String[] getUsers();

	/**
	 * @return all groups
	 */
	DSGroup[] getDSGroups();

	/**
	 * @return the ids of all groups
	 */
	String[] getGroups();

	/**
	 * @return the ids of the users in the group
	 */
	String[] getUsersInGroup(String groupID);

	/**
	 * Adds a user; @return true on success
	 */
	boolean addUser(String userID, char[] rawPassword, String primaryGroup);

	/**
	 * Deletes a user; @return true on success
	 */
	boolean deleteUser(String userID);

	/**
	 * Changes the logged-in user's password; @return true on success
	 */
	boolean updatePassword(char[] oldPassword, char[] newPassword);

	/**
	 * Sets a user's password; @return true on success
	 */
	boolean updatePasswordFor(String userID, char[] newPassword);

	/**
	 * Sets a user's umask; @return true on success
	 */
	boolean updateUmask(String userID, int umask);

	/**
	 * Sets a user's description; @return true on success
	 */
	boolean updateUserDescription(String userID, String description);

	/**
	 * Sets a user's primary group; @return true on success
	 */
	boolean updatePrimaryGroup(String userID, String primaryGroup);

	/**
	 * Adds a group; @return true on success
	 */
	boolean addGroup(String groupID, String description);

	/**
	 * Deletes a group; @return true on success
	 */
	boolean deleteGroup(String groupID);

	/**
	 * Sets a group's description; @return true on success
	 */
	boolean updateGroupDescription(String groupID, String description);

	/**
	 * Replaces the users of a group; @return true on success
	 */
	boolean updateUsersInGroup(String groupID, String[] originalUsers, String[] newUsers);

	/**
	 * Replaces the owners of a group; @return true on success
	 */
	boolean updateGroupOwners(String groupID, String[] originalOwners, String[] newOwners);
}
