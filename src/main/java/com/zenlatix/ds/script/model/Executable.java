package com.zenlatix.ds.script.model;

/**
 * A component whose runtime is called with <code>execute(args..., context)</code>; the arguments
 * are given by {@link #getExecutionArgs()}.
 */
interface Executable {

	/**
	 * @return the arguments passed before the context, or null for none
	 * @throws Exception if the arguments cannot be built from the settings
	 */
	Argument[] getExecutionArgs() throws Exception;
}
