package com.zenlatix.ds.script.model;

import java.util.Properties;

/**
 * One assignment compiled into Java: the target variable, the statements of a method returning
 * the new value, and the arguments (parameter name to variable name) that method takes.
 */
public interface VariableProcessing {

	/**
	 * @return the name of the variable assigned
	 */
	String getTarget();

	/**
	 * @return the Java statements computing the value
	 */
	String getImplementation();

	/**
	 * @return the parameter name to variable name map, or null for none
	 */
	Properties getArgs();
}
