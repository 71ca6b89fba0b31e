/*
 * Records the life of script executions and creates the files that hold each run's log. Each event
 * is written twice: once through the execution log API from Res, and once appended as a line to
 * exec.log by the logging manager, next to today's execution directory. The constructor fixes that
 * directory once, so a Logger keeps writing to the day it was built on. Per-execution XML log
 * files and dump directories are created under that same directory, named by execution ID.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.script.DuplicatedExecutionIDException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.kernel.share.modules.DataSpiderLoggingManager;

import java.io.File;
import java.io.IOException;

class Logger {
	static final String EXEC_LOG_FILE = "exec.log"; //$NON-NLS-1$
	static final String EXEC_LOG_PATTERN = "|%-19d{yyyy/MM/dd HH:mm:ss}|%m%n"; //$NON-NLS-1$
	
	private static final String EXECUTION_LOG_DIR = "execution";

	private final DataSpiderLoggingManager logManager;
	private final File execDir;
	private final File date;
	
	Logger(DataSpiderLoggingManager logManager) throws IOException {
		this.logManager = logManager;
		
		// Resolved once at construction and can throw IOException, so a failure here stops the
		// Logger from being built at all.
		execDir = logManager.getTodaysSubDir(EXECUTION_LOG_DIR);
		// The parent of the execution subdirectory is the day directory; its name is what
		// getExecutionDirectoryDate returns.
		date = execDir.getParentFile();
	}
	
	void paramIsNull() {
		Res.exec().error("N|PARAM_IS_NULL");
		logManager.appendSyslog(date, EXEC_LOG_FILE, "", LogLevel.ERROR, "N|PARAM_IS_NULL", null); //$NON-NLS-1$
	}
	
	void pkIsNull() {
		Res.exec().error("N|PARAM_KEY_IS_NULL");
		logManager.appendSyslog(date, EXEC_LOG_FILE, "", LogLevel.ERROR, "N|PARAM_KEY_IS_NULL", null); //$NON-NLS-1$
	}
	
	void startFailed(Throwable t) {
		Res.exec().error("N|START_FAILED", t);
		logManager.appendSyslog(date, EXEC_LOG_FILE, "", LogLevel.ERROR, "N|START_FAILED", t); //$NON-NLS-1$
	}
	
	/**
	 * owner and pk are dereferenced without checks and must be non-null; type is optional and its
	 * field is left out when null.
	 */
	void started(String executionID, DSUser owner, ScriptPK pk, String type) {
		
		StringBuilder builder = new StringBuilder();
		builder.append("-|ID=" + executionID); //$NON-NLS-1$
		builder.append("|OWNER=" + owner.getName()); //$NON-NLS-1$
		builder.append("|PROJECT=" + pk.getProjectName()); //$NON-NLS-1$
		builder.append("|SCRIPT=" + pk.getScriptName()); //$NON-NLS-1$
		
		if (type != null) {
			builder.append("|TYPE=" + type); //$NON-NLS-1$
		}
		
		Res.exec().finfo(builder.toString());
		logManager.appendSyslog(date, EXEC_LOG_FILE, "", LogLevel.INFO, builder.toString(), null); //$NON-NLS-1$
	}
	
	void completed(String executionID, int exitStatus, long total) {
		// The sign of exitStatus picks the line prefix: 0 gives "0|ID=...|EXIT_STATUS=0", while -1
		// gives "1|ID=...|EXIT_STATUS=-1" and an error-level entry.
		if (exitStatus >= 0) {
			String log = "0|ID=" + executionID + "|TOTAL=" + total + "|EXIT_STATUS=" + exitStatus; //$NON-NLS-1$
			Res.exec().info(log);
			logManager.appendSyslog(date, EXEC_LOG_FILE, "", LogLevel.INFO, log, null); //$NON-NLS-1$
		} else {
			String log = "1|ID=" + executionID + "|TOTAL=" + total + "|EXIT_STATUS=" + exitStatus; //$NON-NLS-1$
			Res.exec().error(log);
			logManager.appendSyslog(date, EXEC_LOG_FILE, "", LogLevel.INFO, log, null); //$NON-NLS-1$
		}
	}
	
	File createExecutionLogFile(String executionID)throws IOException, DuplicatedExecutionIDException{
		File file = new File(execDir,executionID+".xml");
		// createNewFile returns false when the file already exists, so a repeated execution ID on
		// the same day raises DuplicatedExecutionIDException.
		if(file.createNewFile())
			return file;
		else
			throw new DuplicatedExecutionIDException(executionID);
	}
	
	File createDumpLogDir(String executionID)throws IOException, DuplicatedExecutionIDException{
		File dir = new File(execDir,executionID);
		// mkdirs returns false if the directory already exists or cannot be made, and both cases
		// end in IllegalStateException.
		if(dir.mkdirs())
			return dir;
		else
			throw new IllegalStateException("DumpLogDir create failed.");
	}
	
	File getExecutionLogFile(String executionID)
	{
		// Builds the same path as createExecutionLogFile without creating the file or checking
		// that it exists.
		return new File(execDir,executionID+".xml");
	}
	
	String getExecutionDirectoryDate()
	{
		return date.getName();
	}
	
}
