package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * A method call on a module: the method name, its parameter types and the arguments.
 * 
 * @see ModuleContext#invoke(ModuleName, Parameter)
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 4316021875950420375L;

	private final String methodName;

	private final Class[] parameterTypes;

	private final Object[] arguments;

	/**
	 * Constructs a new Parameter.
	 * 
	 * @param methodName the name of the method
	 * @param parameterTypes the parameter types of the method, null for none
	 * @param arguments the arguments, null for none
	 */
	public Parameter(String methodName, Class[] parameterTypes, Object[] arguments) {
		// The method name must be non-null and non-blank.
		Assert.notNullNorBlank(methodName, "methodName");
		this.methodName = methodName;
		// Null becomes an empty array, so the getters never return null. Given arrays are held and
		// returned without copying.
		this.parameterTypes = parameterTypes == null ? new Class[0] : parameterTypes;
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	/**
	 * Returns the name of the method.
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Returns the parameter types of the method.
	 */
	public Class[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * Returns the arguments.
	 */
	public Object[] getArguments() {
		return arguments;
	}
}
