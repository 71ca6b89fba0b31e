/*
 * Typed view over a memento Attributes map that holds project-level settings: each getter and
 * setter reads or writes one fixed key, and that Attributes object is the only state.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.memento.Attributes;

public class ProjectSchema {
	static final String KEY_PROJECT_NAME = "name";
	static final String KEY_ARCHIVE_NAME = "archive";
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_MODIFIER = "modifier";
	static final String KEY_MODIFIED = "modified";
	static final String KEY_VERSION = "version";
	static final String KEY_EXTENSIONS = "extensions";
	static final String KEY_TEST_PROJECT = "testProject";

	/**
	 * Held by reference: the Attributes constructor and setAttributes keep the caller's object, so
	 * edits through either side are seen by the other.
	 */
	private Attributes attrs;

	public ProjectSchema() {
		attrs = new Attributes();
	}

	public ProjectSchema(Attributes attrs) {
		this.attrs = attrs;
	}

	/**
	 * Builds a fresh Attributes and fills it with copyAttributes before wrapping it, so the copy
	 * has its own top-level map.
	 */
	public ProjectSchema copy() {
		Attributes copiedAttrs = new Attributes();
		copiedAttrs.copyAttributes(getAttributes());
		return new ProjectSchema(copiedAttrs);
	}
	
	public Attributes getAttributes() {
		return attrs;
	}
	
	public void setAttributes(Attributes attrs) {
		this.attrs = attrs;
	}

	public String getProjectName() {
		return attrs.getString(KEY_PROJECT_NAME);
	}
		
	public void setProjectName(String newProjectName) {
		attrs.setString(KEY_PROJECT_NAME, newProjectName);
	}

	public String getArchiveName() {
		return attrs.getString(KEY_ARCHIVE_NAME);
	}
	
	public void setArchiveName(String newArchiveName) {
		attrs.setString(KEY_ARCHIVE_NAME, newArchiveName);
	}

	public String getDescription() {
		return attrs.getString(KEY_DESCRIPTION);
	}
	
	public void setDescription(String newDescription) {
		attrs.setString(KEY_DESCRIPTION, newDescription);
	}

	public String getModifier() {
		return attrs.getString(KEY_MODIFIER);
	}
	
	public void setModifier(String newModifier) {
		attrs.setString(KEY_MODIFIER, newModifier);
	}

	public String getModified() {
		return attrs.getString(KEY_MODIFIED);
	}
	
	public void setModified(String newModified) {
		attrs.setString(KEY_MODIFIED, newModified);
	}

	public String getVersion() {
		return attrs.getString(KEY_VERSION);
	}
	
	public void setVersion(String newVersion) {
		attrs.setString(KEY_VERSION, newVersion);
	}

	/**
	 * Returns the nested Attributes stored under the extensions key; with no setter, callers
	 * change extensions through the returned object.
	 */
	public Attributes getExtensions() {
		return attrs.getAttributes(KEY_EXTENSIONS);
	}

	public void setTestProject(boolean testProject) {
		attrs.setBoolean(KEY_TEST_PROJECT, testProject);
	}

	/**
	 * Defaults to false when the key is absent.
	 */
	public boolean isTestProject() {
		return attrs.getBoolean(KEY_TEST_PROJECT, false);
	}
}
