package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.script.model.Type;

/**
 * Tells the condition compilers the types of the script variables a condition refers to.
 */
public interface VariableContainer {

	/**
	 * Returns the type of the named variable, or null when the script has no such variable.
	 *
	 * @param name the variable name
	 * @return the type, or null
	 */
	Type getVariableType(String name);
}
