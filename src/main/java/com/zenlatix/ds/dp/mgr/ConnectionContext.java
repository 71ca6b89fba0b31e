package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * What a data processing connection (one job's use of the data processing modules) gives to the
 * resources and operations it runs: its log, the resources it holds by reference name, its options
 * and the attributes that its operations share.
 */
public interface ConnectionContext {

	/**
	 * Returns the log of the connection.
	 * 
	 * @return the logging context, or null to use the module's own log
	 */
	LoggingContext getLoggingContext();

	/**
	 * Returns the resource the connection holds under the reference name.
	 * 
	 * @param referenceName
	 *            the reference name of the resource
	 * @return the resource component, or null when there is none
	 * @throws Exception
	 *             when the resource cannot be obtained
	 */
	ResourceComponent getResource(String referenceName) throws Exception;

	/**
	 * Returns an option of the connection.
	 * 
	 * @param key
	 *            the option name
	 * @return the value, or null when the option is not set
	 * @throws Exception
	 *             when the option cannot be read
	 */
	String getOption(String key) throws Exception;

	/**
	 * Returns an attribute shared by the operations of the connection.
	 * 
	 * @param key
	 *            the attribute key
	 * @return the value, or null when there is none
	 */
	Object getAttribute(Object key);

	/**
	 * Sets an attribute shared by the operations of the connection.
	 * 
	 * @param key
	 *            the attribute key
	 * @param value
	 *            the value
	 * @return the previous value, or null when there was none
	 */
	Object setAttribute(Object key, Object value);
}
