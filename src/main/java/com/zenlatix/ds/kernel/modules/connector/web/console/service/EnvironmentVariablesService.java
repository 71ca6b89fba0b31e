package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;

/**
 * The environment variable pages' access to the environment manager.
 */
public class EnvironmentVariablesService {
	private final EnvironmentManager environmentManager;

	/**
	 * A null manager fails here, so none of the methods below need their own check.
	 */
	public EnvironmentVariablesService(EnvironmentManager environmentManager) {
		Assert.notNull(environmentManager, "EnvironmentManager");
		this.environmentManager = environmentManager;
	}

	/** Returns every defined variable. */
	public EnvironmentVariable[] getVariables() throws Exception {
		// Each method passes its argument to the manager unchanged and returns or throws whatever
		// the manager does. This class adds no checks or conversion.
		return environmentManager.getVariables();
	}

	/** Returns the variable of the name. */
	public EnvironmentVariable getVariable(String name) throws Exception {
		return environmentManager.getVariable(name);
	}

	/** Defines a new variable. */
	public void addVariable(EnvironmentVariable variable) throws Exception {
		environmentManager.defineVariable(variable);
	}

	/** Changes a defined variable. */
	public void updateVariable(EnvironmentVariable variable) throws Exception {
		environmentManager.updateVariable(variable);
	}

	/** Removes the variable of the name. */
	public void removeVariable(String name) throws Exception {
		environmentManager.undefineVariable(name);
	}

	/** Reads the variables again from their store. */
	public void reloadVariables() throws Exception {
		environmentManager.reload();
	}
}
