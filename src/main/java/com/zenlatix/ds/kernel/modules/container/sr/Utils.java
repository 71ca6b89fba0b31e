/*
 * Moves or deletes the execution log file that the Logger gives for an execution ID. Problems are
 * logged as warnings and never thrown, so callers continue whatever the outcome.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import java.io.File;

class Utils {

	static void moveExecutionLogFile(Logger logger, String executionID, String destDirPath){
		File executionLogFile = logger.getExecutionLogFile(executionID);
		if (!executionLogFile.exists()) {
			Res.log().warn("Execution log file does not exist.[" + executionID + "]");
			return;
		}

		File destDir = new File(destDirPath);

		if (!destDir.exists()) {
			boolean success = destDir.mkdirs();
			if (!success) {
				Res.log().warn("Could not create execution error log directory.[" + destDirPath + "]");
				return;
			}
		}

		// The file keeps its own name inside the target directory.
		File destFile = new File(destDir, executionLogFile.getName());

		// renameTo reports failure by returning false rather than throwing, so a failed move
		// leaves the log where it was and only logs a warning.
		boolean renameSuccess = executionLogFile.renameTo(destFile);
		if (!renameSuccess) {
			Res.log().warn("FAILED|EXECUTION_ERROR_LOG_MOVE");
		}
	}

	static void deleteExecutionLogFile(Logger logger, String executionID) {
		File executionLogFile = logger.getExecutionLogFile(executionID);
		if (!executionLogFile.exists()) {
			Res.log().warn("DELETE|Execution log file does not exist.[" + executionID + "]");
			return;
		}
		// delete also reports failure only by its return value, so an undeleted log just produces
		// a warning.
		boolean success = executionLogFile.delete();
		if (!success) {
			Res.log().warn("Could not delete execution log.[" + executionID + "]");
		}
	}

}
