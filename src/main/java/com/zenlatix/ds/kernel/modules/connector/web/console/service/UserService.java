/*
 * Gives the console a facade over UserManager for reading and changing users, groups, passwords
 * and group membership. Read methods call the manager directly, while getGroupFor and
 * selectDSUsersInGroup fetch the full list and filter it in memory. Every write is wrapped in a
 * DataSpiderSessionManager.Action and run through doWithSession with the caller's session ID; each
 * anonymous action captures final parameters and returns null. updateGroupOwners and
 * updateGroupUsers compare an original name list with a new one and send only the additions and
 * the removals.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.connector.web.console.actions.auth.UserEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class UserService {
    private final UserManager userManager;

    public UserService(UserManager userManager) {
        this.userManager = userManager;
    }

    public DSUser[] getUsers() throws Exception {
        return userManager.selectDSUsers();
    }

    public String[] getUserNames() throws Exception {
        return userManager.selectUsers();
    }

    public DSGroup[] getGroups() throws Exception {
        return userManager.selectGroupDetails();
    }

    public String[] getGroupNames() throws Exception {
        return userManager.selectGroups();
    }

    public DSUser getUserFor(String userName) throws Exception {
        return userManager.getUserFor(userName);
    }

    /**
     * Fetches every group and scans them linearly, so the cost grows with the number of groups.
     */
    public DSGroup getGroupFor(String groupName) throws Exception {
        DSGroup[] groups = getGroups();
        DSGroup targetGroup = null;
        for (DSGroup group : groups) {
            // Names must match exactly and case-sensitively, and the first match wins; a null
            // groupName never matches, so it ends in NoSuchGroupException.
            if (group.getName().equals(groupName)) {
                targetGroup = group;
                break;
            }
        }
        // When no group matches, the method throws instead of returning null, so callers never
        // receive a null group.
        if (targetGroup == null) {
            throw new NoSuchGroupException(groupName);
        }
        return targetGroup;

    }

    public String[] selectUsersInGroup(String groupName) throws Exception {
        return userManager.selectUsersInGroup(groupName);
    }

    /**
     * Loads every user and keeps those whose group list contains groupName. Unlike
     * selectUsersInGroup, this returns full DSUser objects, and an unknown group yields an empty
     * array rather than an exception.
     */
    public DSUser[] selectDSUsersInGroup(String groupName) throws Exception {
        DSUser[] users = getUsers();
        List<DSUser> groupUserList = new ArrayList<DSUser>();
        for (DSUser dsUser : users) {
            if (dsUser.containsGroup(groupName)) {
                groupUserList.add(dsUser);
            }
        }
        return groupUserList.toArray(new DSUser[0]);
    }

    public boolean validatePassword(String userName, String password) throws Exception {
        // The password reaches the manager as a char array, and a null password throws
        // NullPointerException here, before the manager is called.
        final char[] rawPassword = password.toCharArray();
        return userManager.validatePassword(userName, rawPassword);
    }

    public void deleteUser(String sessionID, DataSpiderSessionManager dssm,
            final String userName) throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                userManager.deleteUser(userName);
                return null;
            }
        });
    }

    public void addUser(String sessionID, DataSpiderSessionManager dssm, final UserEntity entity, final String password) throws Exception {
        // The conversion runs before the action so that the anonymous class can capture the final
        // array.
        final char[] rawPassword = password.toCharArray();

        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                userManager.addUser(entity.getName(), rawPassword, entity.getPrimaryGroup());
                return null;
            }
        });
    }

    public void updatePassword(String sessionID, DataSpiderSessionManager dssm,
            final String password) throws Exception {
        final char[] rawPassword = password.toCharArray();
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                // Unlike updateUserPassword, this call passes no user name to the manager.
                userManager.updatePassword(rawPassword);
                return null;
            }
        });
    }

    public void updateUserPassword(String sessionID, DataSpiderSessionManager dssm,
            final String name, final String password) throws Exception {
        final char[] rawPassword = password.toCharArray();
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                userManager.updateUserPassword(name, rawPassword);
                return null;
            }
        });
    }

    public void updateUserDescription(String sessionID, DataSpiderSessionManager dssm,
            final UserEntity entity) throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                userManager.updateUserDescription(entity.getName(), entity.getDescription());
                return null;
            }
        });
    }

    public void updateUserPrimaryGroup(String sessionID, DataSpiderSessionManager dssm,
            final UserEntity entity) throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                userManager.updateUserPrimaryGroup(entity.getName(), entity.getPrimaryGroup());
                return null;
            }
        });
    }

    /**
     * The umask goes through unchanged; no range is checked here.
     */
    public void updateUserUmask(String sessionID, DataSpiderSessionManager dssm,
            final String name, final int umask) throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                userManager.updateUserUmask(name, umask);
                return null;
            }
        });
    }

    public void addGroup(String sessionID, DataSpiderSessionManager dssm, final String groupName,
            final String description) throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                userManager.addGroup(groupName, description);
                return null;
            }
        });
    }

    public void deleteGroup(String sessionID, DataSpiderSessionManager dssm, final String groupName)
            throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                userManager.deleteGroup(groupName);
                return null;
            }
        });
    }

    public void updateGroupDescription(String sessionID, DataSpiderSessionManager dssm,
            final String groupName, final String description) throws Exception {
        dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                userManager.updateGroupDescription(groupName, description);
                return null;
            }
        });
    }

    /**
     * Example: original [a, b] and new [b, c] make c an added owner and a a removed owner, and b
     * is left untouched.
     */
    public void updateGroupOwners(String sessionID, DataSpiderSessionManager dssm,
            final String groupName, String[] originalOwners, String[] newOwners) throws Exception {
        // The ArrayList copy is needed because the fixed-size list from Arrays.asList cannot have
        // elements removed.
        final List newOwnerList = new ArrayList<String>(Arrays.asList(newOwners));
        for (int i = 0; i < originalOwners.length; i++) {
            String user = originalOwners[i];
            if (newOwnerList.contains(user)) {
                // remove(Object) drops only the first occurrence, so a name listed twice in
                // newOwners and once in originalOwners still leaves one copy to add.
                newOwnerList.remove(user);
            }
        }
        // Each non-empty difference runs in its own doWithSession call, and additions run before
        // removals. An exception from the first call propagates, so the second call never runs.
        if (!newOwnerList.isEmpty()) {
            dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    addGroupOwners(newOwnerList, groupName);
                    return null;
                }
            });

        }
        // This builds the mirror difference: owners in the original list that are absent from the
        // new list.
        final List deleteOwnerList = new ArrayList<String>(Arrays.asList(originalOwners));
        for (int i = 0; i < newOwners.length; i++) {
            String user = newOwners[i];
            if (deleteOwnerList.contains(user)) {
                deleteOwnerList.remove(user);
            }
        }
        if (!deleteOwnerList.isEmpty()) {
            dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    deleteGroupOwners(deleteOwnerList, groupName);
                    return null;
                }
            });
        }
    }

    /**
     * Marks each listed user as an owner of the group by passing true to updateUserOwnerGroup, one
     * manager call per user. It runs only inside the session action above.
     */
    private void addGroupOwners(List newOwnerList, String groupName) throws Exception {
        for (Iterator it = newOwnerList.iterator(); it.hasNext();) {
            String user = (String) it.next();
            userManager.updateUserOwnerGroup(user, groupName, true);
        }
    }

    /**
     * Does the same with false, which removes ownership, and stops at the first user whose update
     * throws.
     */
    private void deleteGroupOwners(List deleteOwnerList, String groupName) throws Exception {
        for (Iterator it = deleteOwnerList.iterator(); it.hasNext();) {
            String user = (String) it.next();
            userManager.updateUserOwnerGroup(user, groupName, false);
        }
    }

    /**
     * Follows the same diff-then-apply pattern as updateGroupOwners, but changes membership
     * instead of ownership: original [a, b] and new [b, c] add c and remove a.
     */
    public void updateGroupUsers(String sessionID, DataSpiderSessionManager dssm,
            final String groupName, String[] originalUsers, String[] newUsers) throws Exception {
        final List newUserList = new ArrayList<String>(Arrays.asList(newUsers));
        for (int i = 0; i < originalUsers.length; i++) {
            String user = originalUsers[i];

            if (newUserList.contains(user)) {
                newUserList.remove(user);
            }
        }
        if (!newUserList.isEmpty()) {
            dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    addGroupUsers(newUserList, groupName);
                    return null;
                }
            });
        }
        final List deleteUserList = new ArrayList<String>(Arrays.asList(originalUsers));
        for (int i = 0; i < newUsers.length; i++) {
            String user = newUsers[i];

            if (deleteUserList.contains(user)) {
                deleteUserList.remove(user);
            }
        }
        if (!deleteUserList.isEmpty()) {
            dssm.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    deleteGroupUsers(deleteUserList, groupName);
                    return null;
                }
            });
        }
    }

    private void addGroupUsers(List newUserList, String groupName) throws Exception {
        for (Iterator it = newUserList.iterator(); it.hasNext();) {
            String user = (String) it.next();
            // Users are added one by one, so if one call fails, the users before it stay added.
            userManager.addUserGroup(user, groupName);
        }
    }

    private void deleteGroupUsers(List deleteUserList, String groupName) throws Exception {
        for (Iterator it = deleteUserList.iterator(); it.hasNext();) {
            String user = (String) it.next();
            // Users are removed one at a time in list order, and a failure part-way leaves the
            // users already processed removed.
            userManager.deleteUserGroup(user, groupName);
        }
    }
}
