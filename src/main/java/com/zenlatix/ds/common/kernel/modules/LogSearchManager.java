/*
 * Module contract for searching script execution logs under a configurable cap on the result
 * count, and for reading XML logs and dump data as streams. Changing the cap may raise
 * DataSpiderSecurityException.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;

import java.io.IOException;
import java.io.InputStream;

/**
 *         This interface provide Log Search Manager's operation.
 * 
 */
public interface LogSearchManager extends Module {

	public abstract int getMaxSearchExecutionLogCount();

	public abstract void setMaxSearchExecutionLogCount(int count)
			throws DataSpiderSecurityException;

	public abstract ScriptExecutionLog[] searchExecutionLog(
			LogSearchCondition condition) throws Exception;

	/**
	 * Uses the same scriptExecId and preSufName key as getXMLLogSize, so a caller can learn the
	 * size before it reads the stream.
	 */
	public abstract InputStream getXMLLogStream(String scriptExecId, String preSufName) throws IOException;

	public abstract long getXMLLogSize(String scriptExecId, String preSufName) throws IOException;

	public abstract InputStream getDumpStream(String serviceName, String scriptName,
			String dumpPrefix) throws IOException;
}
