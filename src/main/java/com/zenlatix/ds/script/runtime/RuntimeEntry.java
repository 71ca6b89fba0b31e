package com.zenlatix.ds.script.runtime;

import java.util.Map;

/**
 * One entry (script, resource configuration ...) of a deployed project. The project creates it
 * with its class loader, sets ID, name, version and description from the project schema and then
 * calls {@link #init(Map)}.
 */
public abstract class RuntimeEntry {

	/**
	 * Fixed at construction. The attributes below stay null until the project sets them.
	 */
	private final RuntimeProject project;
	private final ClassLoader classLoader;
	private String id;
	private String name;
	private String version;
	private String description;

	/**
	 * @param project the project the entry belongs to
	 * @param cl the class loader over the project's archive
	 */
	public RuntimeEntry(RuntimeProject project, ClassLoader cl) {
		this.project = project;
		this.classLoader = cl;
	}

	public RuntimeProject getProject() {
		return project;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public String getID() {
		return id;
	}

	/**
	 * Set by the project from the schema before init is called.
	 */
	public void setID(String id) {
		this.id = id;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Prepares the entry once its attributes are set.
	 * @param env the server environment variables
	 * @throws Exception if the entry cannot be prepared
	 */
	public abstract void init(Map env) throws Exception;
}
