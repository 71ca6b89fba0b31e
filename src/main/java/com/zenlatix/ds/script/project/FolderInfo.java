/*
 * Immutable value holding a folder's path together with its creation time and last-update time as
 * long values, all set once in the constructor.
 */
package com.zenlatix.ds.script.project;

public class FolderInfo {
	private final String path;
	private final long created;
	private final long lastUpdated;
	
	public FolderInfo(String path, long created, long lastUpdated) {
		this.path = path;
		this.created = created;
		this.lastUpdated = lastUpdated;
	}
	
	public String getPath() {
		return path;
	}
	
	public long getCreated() {
		return created;
	}
	
	public long getLastUpdated() {
		return lastUpdated;
	}
}
