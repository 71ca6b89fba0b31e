package com.zenlatix.ds.studio.migration;

/**
 * Receives the messages of a {@link MigrationLogger}.
 */
public interface MigrationLogHandler {

	/**
	 * @param type the kind of resource being migrated
	 * @param resourcePath the path of the resource
	 * @param msg the message
	 * @param t the cause
	 */
	void error(String type, String resourcePath, String msg, Throwable t);

	/**
	 * The three-argument forms carry no cause. Info never has one.
	 */
	void error(String type, String resourcePath, String msg);

	void warn(String type, String resourcePath, String msg, Throwable t);

	void warn(String type, String resourcePath, String msg);

	void info(String type, String resourcePath, String msg);
}
