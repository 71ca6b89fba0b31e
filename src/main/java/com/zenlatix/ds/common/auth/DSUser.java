/*
 * Principal for a user with a set of member groups, a primary group, a set of groups the user
 * owns, a umask and a description. A new user starts with users as the primary group, and addGroup
 * only ever adds groups. Root status comes from membership in the root group, not from the name,
 * while isDefaultRoot only compares a name.
 */
package com.zenlatix.ds.common.auth;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashSet;
import java.util.Set;

public class DSUser extends DSPrincipal
{
	private static final long serialVersionUID = -9027343591724347132L;
	public static final String ROOT_USER = "root";
	public static final String ROOT_GROUP = "root";
	public static final String DEFAULT_USERS_GROUP = "users";
	/**
	 * These are octal literals: 0022 is 18 decimal and 0700 is 448. getFileMode and getDirMode
	 * derive their modes from the umask through Umask.
	 */
	public static final int DEFAULT_UMASK = 0022;
	public static final int HOME_DIR_MODE = 0700;
	public static boolean isDefaultRoot(String name)
	{
		return ROOT_USER.equals(name);
	}
	public static boolean isRootGroup(String group)
	{
		return ROOT_GROUP.equals(group);
	}
	public static boolean isDefaultUsersGroup(String group)
	{
		return DEFAULT_USERS_GROUP.equals(group);
	}
	
	private String primaryGroup = DEFAULT_USERS_GROUP;
	private final Set groupsInCharge = new HashSet();
	private final Set groups = new HashSet();

	private int umask = DEFAULT_UMASK;
	
	private String description = "";
	
	public DSUser(String name)
	{
		super(name);
		// Keeps the rule that the primary group is also a member of groups.
		this.groups.add(this.primaryGroup);
	}

	/**
	 * ユーザ名が同じかどうか判定する。
	 * @param userName 比較対象のユーザ名
	 * @return 同じ場合 true ， 違う場合は false 
	 */
	public boolean isSameUser(String userName)
	{
		Assert.notNull(userName,"userName");
		return this.getName().equals(userName);
	}

	public boolean isRoot()
	{
		return this.groups.contains(ROOT_GROUP);
	}

	public boolean containsGroup(String group)
	{
		Assert.notNull(group,"Group");
		return this.groups.contains(group);
	}

	public boolean isOwnerOf(String group)
	{
		Assert.notNull(group,"Group");
		return this.groupsInCharge.contains(group);
	}

	public boolean isPrimaryGroup(String group)
	{
		Assert.notNull(group,"Group");
		return this.primaryGroup.equals(group);
	}
	
	public String getPrimaryGroup()
	{
	 	return this.primaryGroup;
	}
	
	public String[] getGroupsInCharge()
	{
		// The order follows the HashSet and is unspecified, and an empty set gives an empty array.
		return (String[])this.groupsInCharge.toArray(new String[0]);
	}

	public String[] getGroups()
	{
		return (String[])this.groups.toArray(new String[0]);
	}
	
	public void addGroup(String group, boolean primary, boolean inCharge)
	{
		Assert.notNullNorBlank(group,"Group");
		// Setting a new primary group keeps the old one as a member. For example, a new user after
		// addGroup("dev", true, false) has primary dev and groups users and dev.
		this.groups.add(group);
		if(primary)
		{
			this.primaryGroup = group;
		}
		if(inCharge)
		{
			this.groupsInCharge.add(group);
		}
	}

	public int getFileMode()
	{
		return Umask.toFileMode(this.umask);
	}
	public int getDirMode()
	{
		return Umask.toDirMode(this.umask);
	}
	public int getUmask()
	{
		return this.umask;
	}
	public void setUmask(int newUmask)
	{
		this.umask = newUmask;
	}
	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String newDescription)
	{
		this.description = newDescription;
	}
	public String toString()
	{
		return "DSUser[name=" + this.getName() + ",group=" + this.primaryGroup + ","
			+ this.groups + "]";
	}
}
