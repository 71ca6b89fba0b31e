/*
 * Records execution lifecycle events twice: once through Res.exec() and once as an entry in
 * exec.log in the day's log directory. It also creates the per-execution files under that day's
 * execution subdirectory. The constructor resolves that subdirectory once, so every later syslog
 * entry and file uses the day on which the Logger was built.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.script.DuplicatedExecutionIDException;
import com.zenlatix.ds.common.script.ScriptPK;

import java.io.File;
import java.io.IOException;

class Logger {

	private final static String VMID = LocalSystem.getVMID();

	private final DataSpiderLoggingManager logManager;

	private final File date;

	private final File execDir;

	Logger(DataSpiderLoggingManager logManager) throws IOException {
		this.logManager = logManager;
		this.execDir = logManager.getTodaysSubDir("execution");
		// date is the parent of the execution subdirectory, and its name is what
		// getExecutionDirectoryDate returns.
		this.date = execDir.getParentFile();
	}

	void paramIsNull() {
		Res.exec().error("N|PARAM_IS_NULL");
		logManager.appendSyslog(date, "exec.log", "", LogLevel.ERROR, "N|PARAM_IS_NULL", null);
	}

	void pkIsNull() {
		Res.exec().error("N|PARAM_KEY_IS_NULL");
		logManager.appendSyslog(date, "exec.log", "", LogLevel.ERROR, "N|PARAM_KEY_IS_NULL", null);
	}

	void startFailed(Throwable t) {
		Res.exec().error("N|START_FAILED", t);
		logManager.appendSyslog(date, "exec.log", "", LogLevel.ERROR, "N|START_FAILED", t);
	}

	/**
	 * Builds one pipe-separated line starting with a dash, such as
	 * -|ID=e1|VMID=v|OWNER=u|PROJECT=p|SCRIPT=s, with |TYPE= appended only for a non-null type;
	 * owner and pk are dereferenced and must not be null.
	 */
	void started(String executionID, DSUser owner, ScriptPK pk, String type) {
		StringBuilder builder = new StringBuilder();
		builder.append("-");
		builder.append("|ID=").append(executionID);
		builder.append("|VMID=").append(VMID);
		builder.append("|OWNER=").append(owner.getName());
		builder.append("|PROJECT=").append(pk.getServiceName());
		builder.append("|SCRIPT=").append(pk.getScriptName());
		if (type != null) builder.append("|TYPE=").append(type);
		String log = builder.toString();
		Res.exec().finfo(log);
		logManager.appendSyslog(date, "exec.log", "", LogLevel.INFO, log, null);
	}

	void completed(String executionID, int exitStatus, long total) {
		final StringBuilder builder = new StringBuilder();
		// A non-negative exit status is logged at info with the prefix 0, and a negative one at
		// error with the prefix 1; completed with e1, -1 and 250 gives
		// 1|ID=e1|TOTAL=250|EXIT_STATUS=-1.
		if (exitStatus >= 0) {
			builder.append("0");
			builder.append("|ID=").append(executionID);
			builder.append("|TOTAL=").append(total);
			builder.append("|EXIT_STATUS=").append(exitStatus);
			String log = builder.toString();
			Res.exec().info(log);
			logManager.appendSyslog(date, "exec.log", "", LogLevel.INFO, log, null);
		} else {
			builder.append("1");
			builder.append("|ID=").append(executionID);
			builder.append("|TOTAL=").append(total);
			builder.append("|EXIT_STATUS=").append(exitStatus);
			String log = builder.toString();
			Res.exec().error(log);
			logManager.appendSyslog(date, "exec.log", "", LogLevel.ERROR, log, null);
		}
	}

	File createExecutionLogFile(String executionID) throws IOException, DuplicatedExecutionIDException {
		File file = new File(execDir, executionID + ".xml");
		// createNewFile creates the file atomically and returns false when it already exists,
		// which is how a reused execution ID is detected.
		if (file.createNewFile()) return file;
		// 既に同名のファイルが存在する
		throw new DuplicatedExecutionIDException(executionID);
	}

	File createDumpLogDir(String executionID) throws IOException, DuplicatedExecutionIDException {
		File dir = new File(execDir, executionID);
		// mkdirs returns false both when the directory already exists and when it cannot be
		// created; either way an IllegalStateException is thrown, not a
		// DuplicatedExecutionIDException.
		if (dir.mkdirs()) return dir;
		throw new IllegalStateException("DumpLogDir create failed.");
	}

	File getExecutionLogFile(String executionID) {
		// Builds the same path as createExecutionLogFile, without creating or checking the file.
		return new File(execDir, executionID + ".xml");
	}

	String getExecutionDirectoryDate() {
		return date.getName();
	}

}
