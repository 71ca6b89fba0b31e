package com.zenlatix.ds.common.kernel.modules;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Properties;

/**
 * Facts about the server process (VM ID, locale, system properties, processors, memory, threads)
 * and a few upkeep operations.
 */
public interface SystemManager {

	/** Returns the ID of the server VM. */
	String getVMID();

	/** Returns the locale of the server. */
	Locale getLocale();

	/** Returns the system properties of the server VM. */
	Properties getProperties();

	/**
	 * Processors available to the server VM. Of the memory figures below, used memory is total
	 * minus free, e.g. 512 MB total and 200 MB free gives 312 MB.
	 */
	int getAvailableProcessors();

	/** Bytes, as Runtime#freeMemory. */
	long getFreeMemory();

	/** Bytes, as Runtime#totalMemory. */
	long getTotalMemory();

	/** Bytes, as Runtime#maxMemory. */
	long getMaxMemory();

	/** Runs the garbage collector. */
	void runGC();

	/** Returns the number of live threads. */
	int getThreadCount();

	/** Returns a text dump of the live threads. */
	String getThreadInfo();

	/**
	 * Deletes the contents of the temporary directory.
	 *
	 * @throws GeneralSecurityException if the caller may not do so
	 */
	void deleteTmpDir() throws GeneralSecurityException, IOException;
}
