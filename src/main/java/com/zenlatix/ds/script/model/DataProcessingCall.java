package com.zenlatix.ds.script.model;

import java.util.Properties;

/**
 * A call of an operation of a data processing (adapter) module: module name, operation name and
 * the operation's properties.
 */
public interface DataProcessingCall {

	/**
	 * The module name and the operation name together pick the operation these properties go to.
	 */
	String getModuleName();

	void setModuleName(String name);

	String getOperationName();

	void setOperationName(String newOperationName);

	Properties getOperationProperties();

	void setOperationProperties(Properties newOperationProperties);
}
