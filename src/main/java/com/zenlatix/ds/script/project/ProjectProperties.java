/*
 * Holds a project's metadata as string entries in one Properties map, with named getters and
 * setters for version, name, description, owner, created and modified times and their users, and a
 * test-project flag. Keys outside that set are reached through getProperty and setProperty. load()
 * and store() read from and write to streams the caller opens and closes.
 */
package com.zenlatix.ds.script.project;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ProjectProperties {

	private final String KEY_VERSION = "version";
	private final String KEY_NAME = "name";
	private final String KEY_DESCRIPTION = "description";
	private final String KEY_OWNER = "owner";
	private final String KEY_MODIFIED = "modified";
	private final String KEY_MODIFIER = "modifier";
	private final String KEY_CREATED = "created";
	private final String KEY_CREATOR = "creator";
	private final String KEY_TEST_PROJECT = "testProject";

	private final Properties props = new Properties();

	public ProjectProperties() {
	}

	ProjectProperties(final ProjectProperties props) {
		// Copies every entry into this object's own map, so later changes to either object do not
		// affect the other.
		this.props.putAll(props.props);
	}

	@Override
	public String toString() {
		return props.toString();
	}

	String getVersion() {
		return props.getProperty(KEY_VERSION);
	}

	void setVersion(final String newVersion) {
		props.setProperty(KEY_VERSION, newVersion);
	}

	String getName() {
		return props.getProperty(KEY_NAME);
	}

	void setName(final String newName) {
		props.setProperty(KEY_NAME, newName);
	}

	String getDescription() {
		return props.getProperty(KEY_DESCRIPTION);
	}

	void setDescription(final String newDescription) {
		props.setProperty(KEY_DESCRIPTION, newDescription);
	}

	String getOwner() {
		return props.getProperty(KEY_OWNER);
	}

	void setOwner(final String newOwner) {
		props.setProperty(KEY_OWNER, newOwner);
	}

	String getModified() {
		return props.getProperty(KEY_MODIFIED);
	}

	void setModified(final String newModified) {
		props.setProperty(KEY_MODIFIED, newModified);
	}

	String getModifier() {
		return props.getProperty(KEY_MODIFIER);
	}

	void setModifier(final String newModifier) {
		props.setProperty(KEY_MODIFIER, newModifier);
	}

	String getCreated() {
		return props.getProperty(KEY_CREATED);
	}

	void setCreated(final String newCreated) {
		props.setProperty(KEY_CREATED, newCreated);
	}

	String getCreator() {
		return props.getProperty(KEY_CREATOR);
	}

	void setCreator(final String newCreator) {
		props.setProperty(KEY_CREATOR, newCreator);
	}

	/**
	 * False when the key is missing or holds anything other than "true", ignoring case.
	 */
	public boolean isTestProject() {
		return Boolean.parseBoolean(props.getProperty(KEY_TEST_PROJECT));
	}

	void setTestProject(final boolean newTestProject) {
		props.setProperty(KEY_TEST_PROJECT, Boolean.toString(newTestProject));
	}

	String getProperty(final String key) {
		return props.getProperty(key);
	}

	/**
	 * Properties.setProperty rejects a null key or value with NullPointerException.
	 */
	void setProperty(final String key, final String val) {
		props.setProperty(key, val);
	}

	void clear() throws IOException {
		props.clear();
	}

	public void load(InputStream in) throws IOException {
		// Adds to the entries already held rather than replacing them; call clear() first for an
		// exact reload.
		props.load(in);
	}

	void store(OutputStream out) throws IOException {
		// Properties.store writes this comment and a timestamp line before the entries and leaves
		// the stream open.
		props.store(out, "ProjectProperties"); //$NON-NLS-1$
	}

}
