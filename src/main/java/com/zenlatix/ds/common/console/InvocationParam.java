package com.zenlatix.ds.common.console;

import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.Parameter;

import java.io.Serializable;

/**
 * A module method call sent through the console: the module and the method with its arguments.
 */
public class InvocationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ModuleName name;

	private final Parameter param;

	/**
	 * Sent as the parameter of an INVOCATION_PARAM request, so the module name and parameter must
	 * be serializable too.
	 */
	public InvocationParam(ModuleName name, Parameter param) {
		this.name = name;
		this.param = param;
	}

	/** Returns the module called. */
	public ModuleName getName() {
		return name;
	}

	/** Returns the method and its arguments. */
	public Parameter getParam() {
		return param;
	}
}
