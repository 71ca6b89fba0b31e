/*
 * Builds an editable permission table from a project's access list. The constructor copies one
 * mode for each given group and user out of an AccessControlList into AccessControl entries, keyed
 * by the DSGroup or DSUser object. Callers read and change modes through getModeFor and
 * setModeFor, and each change flags its entry. getModifiedGroupMap and getModifiedUserMap collect
 * only the flagged entries as name-to-mode maps. resetModified clears the flags, so the next round
 * of edits starts with empty maps.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.AccessControlList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ACLModel {
	private final boolean shared;
	private final String owner;
	/**
	 * Names of the groups that have an explicit entry in the list; this raw set is queried with
	 * group name strings.
	 */
	private final Set groupKeySet;
	private final Map<DSGroup, AccessControl> groupACLMap;
	private final Map<DSUser, AccessControl> userACLMap;
	
	public ACLModel(DSGroup[] groups, DSUser[] users, AccessControlList acl, boolean shared) throws Exception {
		this.owner = acl.getOwner();
		this.groupKeySet = acl.getGroupKeySet();
		this.groupACLMap = new HashMap<DSGroup, AccessControl>();
		this.userACLMap = new HashMap<DSUser, AccessControl>();
		this.shared = shared;
		for (int i = 0; i < groups.length; i++) {
			DSGroup group = groups[i];
			String id = group.getName();
			AccessControl ac = null;
			// A group absent from the list gets mode 0 through the one-argument AccessControl
			// constructor; a group present in it keeps its stored mode.
			if (containsAsGroup(id)) {
				int mode = acl.getGroup(id).getMode();
				ac = new AccessControl(id, mode); 
			}
			else {
				ac = new AccessControl(id);
			}
			groupACLMap.put(group, ac);
		}
		for (int i = 0; i < users.length; i++) {
			DSUser user = users[i];
			String id = user.getName();
			AccessControl ac = null;
			// Users are not checked against a key set; the list itself decides each user's mode.
			int mode = acl.getModeFor(user);
			ac = new AccessControl(id, mode);
			userACLMap.put(user, ac);
		}
	}
	
	public boolean isShared() {
		return shared;
	}
	
	public String getOwner() {
		return owner;
	}
	
	private boolean containsAsGroup(String id) {
		return groupKeySet.contains(id);
	}
	
	/**
	 * The group must be one passed to the constructor, because the map lookup result is used
	 * without a null check.
	 */
	int getModeFor(DSGroup group) {
		Assert.notNull(group, "DSGroup");
		
		AccessControl ac = groupACLMap.get(group);
		return ac.getMode();
	}
	
	int getModeFor(DSUser user) {
		Assert.notNull(user, "DSUser");
		
		AccessControl ac = userACLMap.get(user);
		return ac.getMode();
	}
	
	/**
	 * Any call marks the entry modified, even if the mode is unchanged, so the entry still appears
	 * in the modified map.
	 */
	void setModeFor(DSGroup group, int mode) {
		Assert.notNull(group, "DSGroup");
		
		AccessControl ac = groupACLMap.get(group);
		ac.setMode(mode);
	}
	
	void setModeFor(DSUser user, int mode) {
		Assert.notNull(user, "DSUser");
		
		AccessControl ac = userACLMap.get(user);
		ac.setMode(mode);
	}
	
	private AccessControl[] getModifiedGroups() {
		List<AccessControl> list = new ArrayList<AccessControl>();
		Set<DSGroup> keySet = groupACLMap.keySet();
		for (DSGroup group : keySet) {
			AccessControl ac = groupACLMap.get(group);
			if (ac.isModified()) {
				list.add(ac);	
			}
		}
		return list.toArray(new AccessControl[0]);
	}
	
	/**
	 * Keys are group names, so two DSGroup objects with the same name yield one entry, whichever
	 * the HashMap iteration reaches last; the map is empty when nothing was set.
	 */
	public Map<String,Integer> getModifiedGroupMap() {
		Map<String,Integer> map = new HashMap<String,Integer>();
		for (AccessControl ac : getModifiedGroups()) {
			map.put(ac.getID(), ac.getMode());
		}
		return map;
	}
	
	private AccessControl[] getModifiedUsers() {
		List<AccessControl> list = new ArrayList<AccessControl>();
		Set<DSUser> keySet = userACLMap.keySet();
		for (DSUser user : keySet) {
			AccessControl ac = userACLMap.get(user);
			if (ac.isModified()) {
				list.add(ac);	
			}
		}
		return list.toArray(new AccessControl[0]);
	}
	
	public Map<String,Integer> getModifiedUserMap() {
		Map<String,Integer> map = new HashMap<String,Integer>();
		for (AccessControl ac : getModifiedUsers()) {
			map.put(ac.getID(), ac.getMode());
		}
		return map;
	}

	/**
	 * Only flagged entries need clearing; afterwards both modified maps stay empty until
	 * setModeFor is called again.
	 */
	public void resetModified() {
		AccessControl[] groups = getModifiedGroups();
		for (int i = 0; i < groups.length; i++) {
			groups[i].resetModified();
		}
		AccessControl[] users = getModifiedUsers();
		for (int i = 0; i < users.length; i++) {
			users[i].resetModified();
		}
	}
}
