/*
 * Holds one group's or user's permission mode, plus a flag that records whether setMode has been
 * called since construction or since the last resetModified.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.common.fw.Assert;

public class AccessControl {
	private final String id; // group or user name
	private int mode;
	private boolean modified;
	
	public AccessControl(String id) {
		this(id, 0); // default mode 0
	}
	
	public AccessControl(String id, int mode) {
		this.modified = false;
		Assert.notNullNorBlank(id, "ID");
		this.id = id;
		this.mode = mode;
	}
	
	public String getID() {
		return id;
	}
	
	/**
	 * Every call sets the flag, even one that passes the current value.
	 */
	public void setMode(int mode) {
		this.modified = true;
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public void resetModified() {
		modified = false;
	}
}
