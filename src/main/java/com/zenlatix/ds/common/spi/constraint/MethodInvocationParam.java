/*
 * Describes a method call by its name, its parameter types and its argument values, stored as
 * given for later use.
 */
package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

public class MethodInvocationParam implements Serializable {

	private static final long serialVersionUID = 8098732086763693522L;

	private final String methodName;

	private final Class[] parameterTypes;

	private final Object[] parameter;

	public MethodInvocationParam(String methodName, Class[] parameterTypes, Object[] parameter) {
		// Only the name is checked; the type and argument arrays may be null and are kept as
		// passed.
		Assert.notNullNorBlank(methodName, "MethodName");

		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.parameter = parameter;
	}

	public String getMethodName() {

		return methodName;
	}

	public Class[] getParameterTypes() {
		return this.parameterTypes;
	}

	public Object[] getParameters() {

		return this.parameter;
	}
}
