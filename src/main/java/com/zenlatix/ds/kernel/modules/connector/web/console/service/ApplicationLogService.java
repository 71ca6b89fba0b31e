/*
 * Thin layer over LoggingManager for the console. It lists logger infos, finds one logger's
 * configuration by name, and forwards define, update and undefine calls unchanged.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;

public class ApplicationLogService {

	private final LoggingManager loggingManager;

	public ApplicationLogService(LoggingManager loggingManager) {
		this.loggingManager = loggingManager;
	}

	public LoggerInfo[] getLoggerInfos() {
		try {
			return loggingManager.getLoggerInfo();
		} catch (Exception e) {
			// Checked failures are wrapped, so callers of this listing need no throws clause.
			throw new RuntimeException(e);
		}
	}

	public LoggerConf getApplicationLogInfoByName(String name) throws Exception {
		LoggerInfo[] info = loggingManager.getLoggerInfo();
		for (LoggerInfo loggerInfo : info) {
			// Linear scan by exact, case-sensitive name. The first match wins, and null means no
			// logger has that name.
			if (loggerInfo.getConf().getName().equals(name)) {
				return loggerInfo.getConf();
			}
		}
		return null;
	}

	public void defineLogger(LoggerConf conf) throws Exception {
		loggingManager.defineLogger(conf);
	}

	public void updateLogger(LoggerConf conf) throws Exception {
		loggingManager.updateLogger(conf);
	}

	public void undefineLogger(String name) throws Exception {
		loggingManager.undefineLogger(name);
	}
}
