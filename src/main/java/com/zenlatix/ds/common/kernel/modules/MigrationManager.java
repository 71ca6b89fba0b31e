package com.zenlatix.ds.common.kernel.modules;

/**
 * State of the migration kit (the support for settings of earlier versions).
 */
public interface MigrationManager {

	/** Whether the migration kit is installed on the server. */
	boolean isMigrationKitInstalled();
}
