/*
 * Immutable, serializable record of one stored version: its number kept both as the given string
 * and as a parsed int, a modification time, and the modifier's name. The file-based constructor
 * takes the number from the file name and the modifier from the file owner.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.io.DSFile;

import java.io.Serializable;

public class VersionInfo implements com.zenlatix.ds.common.script.version.VersionInfo, Serializable {
	private final int versionInt;
	private final String version;
	private final long modified;
	private final String modifier;

	public VersionInfo(DSFile file, long modified) {
		// A file name that is not an integer throws NumberFormatException.
		this.versionInt = Integer.parseInt(file.getName());
		this.version = file.getName();
		this.modified = modified;
		this.modifier = file.getOwner();
	}
	
	public VersionInfo(String version, long modified, String modifier) {
		this.versionInt = Integer.parseInt(version);
		this.version = version;
		this.modified = modified;
		this.modifier = modifier;
	}

	@Override
	public int getVersionInt() {
		return versionInt;
	}

	public String getVersion() {
		return version;
	}
	
	public long getModified() {
		return modified;
	}
	
	public String getModifier() {
		return modifier;
	}

	@Override
	public int compareTo(com.zenlatix.ds.common.script.version.VersionInfo o) {
		// Orders by parsed number: versions 3 and 7 give -4, so lower versions sort first.
		return this.versionInt - o.getVersionInt();
	}
}
