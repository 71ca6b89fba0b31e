package com.zenlatix.ds.kernel.modules.connector.web.console.view;

import com.zenlatix.ds.common.env.EnvironmentVariable;

/**
 * The list of environment variables a page shows, and whether it was just reloaded.
 */
public class EnvironmentVariablesView {
	private final EnvironmentVariable[] variables;
	/**
	 * Starts false, and only setReloaded changes it, so a fresh view never reports a reload.
	 */
	private boolean reloaded;

	public EnvironmentVariablesView(EnvironmentVariable[] variables) {
		// The array is kept as given, not copied, and getVariables returns that same array.
		this.variables = variables;
	}

	/** Returns the variables. */
	public EnvironmentVariable[] getVariables() {
		return variables;
	}

	/** Returns whether the variables were just reloaded. */
	public boolean isReloaded() {
		return reloaded;
	}

	/** Sets whether the variables were just reloaded. */
	public void setReloaded(boolean reloaded) {
		this.reloaded = reloaded;
	}
}
