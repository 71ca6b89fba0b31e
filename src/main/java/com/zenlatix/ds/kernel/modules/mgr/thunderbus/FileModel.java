package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

/**
 * What a WebDAV server reports of one of its files (a resource of a PROPFIND answer), with the
 * owner, group and mode the mount gives it.
 */
class FileModel {

	/**
	 * This class has no setter for it, so every FileModel reports true.
	 */
	private boolean exist = true;

	private boolean directory;

	private String filePath;

	private String name;

	private long size;

	private long created;

	private String creator;

	private long modified;

	private String modifier;

	/**
	 * Stays 0 until setMode is called, as do size and both times. Owner, group and the string
	 * fields stay null until set.
	 */
	private int mode;

	private String owner;

	private String group;

	/**
	 * Returns whether the file exists (true for a file the server reported).
	 */
	boolean isExist() {
		return exist;
	}

	boolean isDirectory() {
		return directory;
	}

	void setDirectory(boolean directory) {
		this.directory = directory;
	}

	/**
	 * Returns the path below the server's base path.
	 */
	String getFilePath() {
		return filePath;
	}

	void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	long getSize() {
		return size;
	}

	void setSize(long size) {
		this.size = size;
	}

	long getCreated() {
		return created;
	}

	void setCreated(long created) {
		this.created = created;
	}

	String getCreator() {
		return creator;
	}

	void setCreator(String creator) {
		this.creator = creator;
	}

	long getModified() {
		return modified;
	}

	void setModified(long modified) {
		this.modified = modified;
	}

	String getModifier() {
		return modifier;
	}

	void setModifier(String modifier) {
		this.modifier = modifier;
	}

	int getMode() {
		return mode;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	String getOwner() {
		return owner;
	}

	void setOwner(String owner) {
		this.owner = owner;
	}

	String getGroup() {
		return group;
	}

	void setGroup(String group) {
		this.group = group;
	}
}
