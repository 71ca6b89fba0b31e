/*
 * Wraps a UserManager so that a Swing panel can read and change users and groups without handling
 * the manager's checked exceptions itself. Each public method makes one manager call, or a short
 * series of calls. When a call fails, the method shows an ErrorDialog with a message key for that
 * operation and returns null, an empty array or false instead of throwing. Subclasses supply
 * refresh and call these methods, which are declared by UserManagerProxy. Membership and ownership
 * updates compare an original list with a new list and send one add or remove call per changed
 * user.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.GroupIsNotEmptyException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Every public method delegates to the same userManager, which is set once in the constructor and
 * is never reassigned.
 */
abstract class UserAccountPanel extends JPanel implements UserManagerProxy {
    /** UserManager */
    protected final UserManager userManager;

    UserAccountPanel(UserManager userManager) {
        Assert.notNull(userManager, "UserManager");
        this.userManager = userManager;
    }

    /**
     * Subclasses decide what to reload; no method in this class calls it, so callers must invoke
     * it themselves after a change.
     */
    protected abstract void refresh();

    /**
     * Get a DSUser for userID.
     * 
     * @param userID userID
     * @return the DSUser
     */
    public DSUser getUserFor(String userID) {
        // Stays null when the lookup throws, so callers must check for null after the error dialog
        // has been shown.
        DSUser user = null;
        try {
            user = userManager.getUserFor(userID);
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.user.message"), e,
                    true).setVisible(true);
        }
        return user;
    }

    /**
     * Get a Login DSUser.
     * 
     * @return the Login DSUser, or null if nobody is logged in
     */
    public DSUser getLoginUser() {
        // Only LoginIsRequiredException is swallowed here, silently and with no dialog, so that
        // "nobody logged in" becomes a null result; any unchecked exception from getUser still
        // reaches the caller.
        DSUser loginUser = null;
        try {
            loginUser = userManager.getUser();
        } catch (LoginIsRequiredException e) {
        }
        return loginUser;
    }

    /**
     * Get all DSUser.
     * 
     * @return all DSUser
     */
    public DSUser[] getDSUsers() {
        try {
            return userManager.selectDSUsers();
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.users.message"), e,
                    true).setVisible(true);
            // An empty array rather than null lets callers loop over the result without a null
            // check; the other list getters below follow the same rule.
            return new DSUser[0];
        }
    }

    /**
     * Get all UserID.
     * 
     * @return all UserNames
     */
    public String[] getUsers() {
        try {
            // Returns user IDs as strings, while getDSUsers returns full DSUser objects; both
            // report failure with the same message key.
            return userManager.selectUsers();
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.users.message"), e,
                    true).setVisible(true);
            return new String[0];
        }
    }

    /**
     * Get all DSGroup.
     * 
     * @return all DSGroup
     */
    public DSGroup[] getDSGroups() {
        try {
            return userManager.selectGroupDetails();
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.groups.message"), e,
                    true).setVisible(true);
            return new DSGroup[0];
        }
    }

    /**
     * Get all GroupID.
     * 
     * @return all GroupID
     */
    public String[] getGroups() {
        try {
            // The result also fills the primary-group combo box in UserAddWizard, so a failure
            // here leaves that combo empty.
            return userManager.selectGroups();
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.groups.message"), e,
                    true).setVisible(true);
            return new String[0];
        }
    }

    /**
     * Get users in group.
     * 
     * @param groupID groupID
     * @return the users in group
     */
    public String[] getUsersInGroup(String groupID) {
        try {
            return userManager.selectUsersInGroup(groupID);
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.usersingroup.message"), e,
                    true).setVisible(true);
            return new String[0];
        }
    }

    /**
     * Add UserID.
     * 
     * @param userID userID
     * @param rawPassword raw Password
     * @param primaryGroup primary Group
     * @return the result
     */
    public boolean addUser(String userID, char[] rawPassword,
            String primaryGroup) {
        try {
            userManager.addUser(userID, rawPassword, primaryGroup);
            // True means only that the manager call returned without throwing; false always comes
            // after an ErrorDialog has already been shown.
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.useradd.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Delete UserID.
     * 
     * @param userID the userID
     * @return the result
     */
    public boolean deleteUser(String userID) {
        try {
            userManager.deleteUser(userID);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.userdelete.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Update Password.<br/>
     * This methods validates the old password first, and updates the password
     * if the old password is valid.
     * 
     * @param oldPassword old Password
     * @param newPassword new Password
     * @return the result
     */
    public boolean updatePassword(char[] oldPassword, char[] newPassword) {
        boolean valid = false;
        try {
            // If nobody is logged in, getLoginUser returns null and getName throws a
            // NullPointerException, which this catch turns into the validation error dialog and a
            // false result.
            String userID = getLoginUser().getName();
            valid = userManager.validatePassword(userID, oldPassword);
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.validate.message"), e,
                    true).setVisible(true);
            return false;
        }

        // A wrong old password is reported with a PasswordInvalidNotificationDialog owned by this
        // panel rather than an ErrorDialog, and the stored password is left unchanged.
        if (!valid) {
            PasswordInvalidNotificationDialog dialog = 
                new PasswordInvalidNotificationDialog(this, 
                    Messages.getString("dialog.password.invalid.message"));
            dialog.showDialog();
            return false;
        } else {
            try {
                // Takes no user ID, unlike validatePassword above, which checked the old password
                // against the login user's name.
                userManager.updatePassword(newPassword);
                return true;
            } catch (Exception e) {
                new ErrorDialog((Frame)null,
                        Messages.getString("dialog.error.title"),
                        Messages.getString("dialog.error.update.password.message"), e,
                    true).setVisible(true);
                return false;
            }
        }
    }

    /**
     * Update Password for UserID.
     * 
     * @param userID the userID
     * @param newPassword new Password
     * @return the result
     */
    public boolean updatePasswordFor(String userID, char[] newPassword) {
        try {
            // Sets the named user's password directly, with no old-password check, unlike
            // updatePassword.
            userManager.updateUserPassword(userID, newPassword);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.update.password.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Update Umask for UserID.
     * 
     * @param userID the userID
     * @param umask Umask
     * @return the result
     */
    public boolean updateUmask(String userID, int umask) {
        try {
            // The umask is passed through as given; no range or format check is made here.
            userManager.updateUserUmask(userID, umask);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.umask.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Update the description for UserID.
     * 
     * @param userID the userID
     * @param description the description
     * @return the result
     */
    public boolean updateUserDescription(String userID, String description) {
        try {
            userManager.updateUserDescription(userID, description);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.user.description.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Update primary group for UserID.
     * 
     * @param userID the userID
     * @param primaryGroup the primary group
     * @return the result
     */
    public boolean updatePrimaryGroup(String userID, String primaryGroup) {
        try {
            userManager.updateUserPrimaryGroup(userID, primaryGroup);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.primarygroup.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Add a new group.
     * 
     * @param groupID the new group
     * @param description the description
     * @return the result
     */
    public boolean addGroup(String groupID, String description) {
        try {
            userManager.addGroup(groupID, description);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.groupadd.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Delete a group.
     * 
     * @param groupID groupID to be deleted
     * @return the result
     */
    public boolean deleteGroup(String groupID) {
        try {
            userManager.deleteGroup(groupID);
            return true;
        } catch (GroupIsNotEmptyException ginee) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.groupnotempty.message"),
                    ginee, true).setVisible(true);
            return false;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.groupdelete.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Update the description for GroupID.
     * 
     * @param groupID the groupID
     * @param description the description
     * @return the result
     */
    public boolean updateGroupDescription(String groupID, String description) {
        try {
            userManager.updateGroupDescription(groupID, description);
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.group.description.message"),
                    e, true).setVisible(true);
            return false;
        }
    }

    /**
     * Update users in group.
     * 
     * @param groupID groupID
     * @param originalUsers original users
     * @param newUsers new users
     * @return the result
     */
    public boolean updateUsersInGroup(String groupID, String[] originalUsers,
            String[] newUsers) {
        // Sends only the differences between the two lists. For example, original {a, b} and new
        // {b, c} give one addUserGroup call for c and one deleteUserGroup call for a, and b is
        // left alone. All adds run before any deletes.
        try {
            // Add user group if not contains
            LinkedList newUserList = new LinkedList(Arrays.asList(newUsers));
            for (int i = 0; i < originalUsers.length; i++) {
                String user = originalUsers[i];
                if (newUserList.contains(user)) {
                    // remove drops only the first match, so a name listed twice in newUsers but
                    // once in originalUsers stays in the add list once.
                    newUserList.remove(user);
                }
            }
            if (!newUserList.isEmpty()) {
                // If any add throws, the catch below returns false with no deletes made, and any
                // adds already sent stay applied.
                addUserGroup(newUserList, groupID);
            }

            // Delete user group if contains
            LinkedList orgUserList = new LinkedList(Arrays.asList(originalUsers));
            for (int i = 0; i < newUsers.length; i++) {
                String user = newUsers[i];
                if (orgUserList.contains(user)) {
                    orgUserList.remove(user);
                }
            }
            if (!orgUserList.isEmpty()) {
                deleteUserGroup(orgUserList, groupID);
            }
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.update.usersingroup.message"),
                    e, true).setVisible(true);
            return false;
        }
    }

    /**
     * Update group owners
     * 
     * @param groupID groupID
     * @param originalOwners original owners
     * @param newOwners new owners
     * @return the result
     */
    public boolean updateGroupOwners(String groupID, String[] originalOwners,
            String[] newOwners) {
        // Follows the same difference logic as updateUsersInGroup. Original {a, b} and new {b, c}
        // grant ownership to c, then revoke it from a, through updateUserOwnerGroup with true and
        // false.
        try {
            // Add user owner group if not contains
            LinkedList newOwnerList = new LinkedList(Arrays.asList(newOwners));
            for (int i = 0; i < originalOwners.length; i++) {
                String user = originalOwners[i];
                if (newOwnerList.contains(user)) {
                    newOwnerList.remove(user);
                }
            }
            if (!newOwnerList.isEmpty()) {
                addGroupOwners(newOwnerList, groupID);
            }

            // Delete user owner group if contains
            LinkedList orgOwnerList = new LinkedList(Arrays.asList(originalOwners));
            for (int i = 0; i < newOwners.length; i++) {
                String user = newOwners[i];
                if (orgOwnerList.contains(user)) {
                    orgOwnerList.remove(user);
                }
            }
            if (!orgOwnerList.isEmpty()) {
                deleteGroupOwners(orgOwnerList, groupID);
            }
            return true;
        } catch (Exception e) {
            new ErrorDialog((Frame)null,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.update.groupowner.message"), e,
                    true).setVisible(true);
            return false;
        }
    }

    /**
     * Stops at the first user whose call throws. Earlier users stay added, and the exception goes
     * up to updateUsersInGroup's catch.
     */
    private void addUserGroup(List newUserList, String groupID)
            throws Exception {
        Iterator it = newUserList.iterator();
        while (it.hasNext()) {
            String user = (String)it.next();
            userManager.addUserGroup(user, groupID);
        }
    }

    /**
     * Removes each listed user from the group, one manager call per user; a failure stops the loop
     * and leaves earlier removals applied.
     */
    private void deleteUserGroup(List deleteUserList, String groupID)
            throws Exception {
        Iterator it = deleteUserList.iterator();
        while (it.hasNext()) {
            String user = (String)it.next();
            userManager.deleteUserGroup(user, groupID);
        }
    }

    private void addGroupOwners(List newOwnerList, String groupID)
            throws Exception {
        Iterator it = newOwnerList.iterator();
        while (it.hasNext()) {
            String user = (String)it.next();
            // true grants ownership of the group; deleteGroupOwners makes the same call with false
            // to revoke it.
            userManager.updateUserOwnerGroup(user, groupID, true);
        }
    }

    private void deleteGroupOwners(List deleteOwnerList, String groupID)
            throws Exception {
        Iterator it = deleteOwnerList.iterator();
        while (it.hasNext()) {
            String user = (String)it.next();
            userManager.updateUserOwnerGroup(user, groupID, false);
        }
    }
}
