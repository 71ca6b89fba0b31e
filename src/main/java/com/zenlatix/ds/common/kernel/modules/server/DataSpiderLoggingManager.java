/*
 * Server-side logging module that resolves log files and date-based directories as File objects.
 * It also defines and writes syslog entries at a log4j Level.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;

public interface DataSpiderLoggingManager extends LoggingManager, ServerModule {
	String getExecutionLogEncoding();

	File getLogFile(String packagePath, String fileName) throws IOException;
	File getTodaysDir() throws IOException;
	File[] getAllDateDirs() throws IOException;
	File[] getDateDirs(int reverse) throws IOException;
	File getTodaysFile(String fileName) throws IOException;
	File getTodaysSubDir(String subDir) throws IOException;
	
	void defineDateSubDir(String fileName) throws IOException;
	
	void defineSyslog(String id, String authorityName) throws IOException;
	/**
	 * Takes a log4j Level, an Object message and a Throwable, the same shape as log4j's own
	 * logging calls.
	 */
	void appendSyslog(File file, String id, String authorityName, Level level, Object message, Throwable t);
}
