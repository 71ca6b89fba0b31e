package com.zenlatix.ds.script.project.tree;

/**
 * A script in the project tree: its entry ID, its path name ("folder/sub/name"), version and its
 * position (index) within its folder. Scripts sort by index, then ID. A script object without a
 * name is a placeholder that only takes up its position.
 */
public class ScriptObject implements Comparable<ScriptObject> {

	/**
	 * Holds the full path name. Null marks a placeholder.
	 */
	private String id;
	private String name;
	private String version;
	private int index;
	private boolean conflicting;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the path name of the script (folders and name joined by '/')
	 */
	public String getPath() {
		// The path and the name are the same stored value.
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the folder path: the path name up to its last '/', or "" for the root
	 */
	public String getFolder() {
		if (name == null) {
			return "";
		}
		int i = name.lastIndexOf('/');
		// For example, "a/b/c" gives folder "a/b", and "c" gives "".
		return (i == -1) ? "" : name.substring(0, i);
	}

	/**
	 * @return whether this object only holds a position (it has no name)
	 */
	public boolean isDummy() {
		return name == null;
	}

	public boolean isConflicting() {
		return conflicting;
	}

	public void setConflicting(boolean conflicting) {
		this.conflicting = conflicting;
	}

	public int compareTo(ScriptObject o) {
		int c = Integer.compare(index, o.index);
		if (c != 0) {
			return c;
		}
		// String.valueOf turns a null id into the text "null", so null ids sort by that text and
		// never throw.
		return String.valueOf(id).compareTo(String.valueOf(o.id));
	}

	/**
	 * @return the script name without its folders (shown in the tree)
	 */
	public String toString() {
		if (name == null) {
			return "";
		}
		// For example, "a/b/c" gives "c". A name without '/' is returned whole, because
		// lastIndexOf gives -1 and the substring starts at 0.
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
