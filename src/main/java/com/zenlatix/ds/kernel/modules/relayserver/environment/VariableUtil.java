/*
 * Converts an EnvironmentVariable into the variable param, with name and value attributes, that
 * the environment handlers return.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

public class VariableUtil {

	private VariableUtil() {}
	
	public static Param toVariableParam(EnvironmentVariable var) {
		return new Param("variable")
			.attr("name", var.getName())
			.attr("value", var.getValue());
	}
}
