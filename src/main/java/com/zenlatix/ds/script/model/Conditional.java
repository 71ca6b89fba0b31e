package com.zenlatix.ds.script.model;

import java.util.Properties;

/**
 * A condition of a branch or loop: the condition model as edited, and the Java statements
 * compiled from it. The implementation is the body of a method returning boolean; its arguments
 * map parameter names to variable names (<code>name</code> or <code>component:name</code>),
 * each passed as a {@link com.zenlatix.ds.script.variable.Value}.
 */
public interface Conditional {

	/**
	 * @return the condition model as edited
	 */
	String getModel();

	/**
	 * @param newModel the condition model
	 */
	void setModel(String newModel);

	/**
	 * @return the parameter name to variable name map
	 */
	Properties getArgs();

	/**
	 * @param args the parameter name to variable name map
	 */
	void setArgs(Properties args);

	/**
	 * @return the Java statements of the condition
	 */
	String getImplementation();

	/**
	 * @param newImplementation the Java statements of the condition
	 */
	void setImplementation(String newImplementation);
}
