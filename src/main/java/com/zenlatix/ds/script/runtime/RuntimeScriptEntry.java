package com.zenlatix.ds.script.runtime;

import java.util.Map;

/**
 * A script of a deployed project. The compiled script is the class named by the entry ID in the
 * project's archive (the saved script is beside it as <code>&lt;ID&gt;.script</code>); every
 * {@link #loadScript(RuntimeContext)} gives a new, initialised instance.
 */
public class RuntimeScriptEntry extends RuntimeEntry {

	/** Suffix of the saved script in the archive. */
	public static final String SCRIPT_FILE_SUFFIX = ".script";

	/**
	 * @param project the project the entry belongs to
	 * @param cl the class loader over the project's archive
	 */
	public RuntimeScriptEntry(RuntimeProject project, ClassLoader cl) {
		super(project, cl);
	}

	/**
	 * Checks that the compiled script class is present.
	 */
	public void init(Map env) throws Exception {
		getScriptClass();
	}

	/**
	 * @return the compiled script class
	 * @throws ClassNotFoundException if the archive lacks it
	 */
	public Class<? extends RuntimeScript> getScriptClass() throws ClassNotFoundException {
		// Loading with initialize set to true runs the script class's static initialisers here, so
		// init reports their failures as well as a missing class. asSubclass throws
		// ClassCastException if the class is not a RuntimeScript.
		return Class.forName(getID(), true, getClassLoader()).asSubclass(RuntimeScript.class);
	}

	/**
	 * Creates the script: sets its name, version, description and project and lets it initialise
	 * its variables and components with the context.
	 * @param context the context of the execution
	 * @return the script, ready to execute
	 * @throws Exception if the class cannot be loaded or the script cannot be initialised
	 */
	public RuntimeScript loadScript(RuntimeContext context) throws Exception {
		RuntimeScript script = getScriptClass().getDeclaredConstructor().newInstance();
		script.setName(getName());
		script.setVersion(getVersion());
		script.setDescription(getDescription());
		script.setProject(getProject());
		// init runs last, so the script already has its name, version, description and project
		// while it initialises.
		script.init(context);
		return script;
	}
}
