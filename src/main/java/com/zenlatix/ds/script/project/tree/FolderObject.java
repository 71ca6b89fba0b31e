/*
 * Folder node for the project tree, built from a slash-separated path. The part after the last
 * slash becomes the name and the part before it the parent path. Scripts are held in a TreeSet, so
 * they are kept in ScriptObject's natural order and equal scripts are stored once.
 */
package com.zenlatix.ds.script.project.tree;

import java.util.Set;
import java.util.TreeSet;

public class FolderObject {

	private final String path;
	private String name;
	private String parent;
	private final Set<ScriptObject> list = new TreeSet<ScriptObject>();
	
	FolderObject(String path) {
		this.path = path;
		
		int index = path.lastIndexOf("/");
		// "a/b/c" gives parent "a/b" and name "c"; a path without a slash, including "", gets an
		// empty parent and the whole path as its name.
		if(index == -1) {
			this.parent = "";
			this.name = path;
		} else {
			this.parent = path.substring(0, index);
			this.name = path.substring(index + 1);
		}
	}
	
	public String getPath() {
		return path;
	}
	
	public String getName() {
		return name;
	}
	
	public String getParent() {
		return parent;
	}
	
	public Set<ScriptObject> getList() {
		return list;
	}
	
	public void addScript(ScriptObject script) {
		list.add(script);
	}
	
	@Override
	public String toString() {
		return name;
	}
}
