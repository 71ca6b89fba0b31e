package com.zenlatix.ds.kernel.modules.connector.web.console.actions.applogs;

import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers of the application log actions.
 */
public class ApplicationLogUtil {

	private ApplicationLogUtil() {
	}

	/**
	 * Returns a log setting name that no setting has yet: the base name, else the base name
	 * followed by "_2", "_3", ...
	 */
	public static String createInitialName(LoggingManager loggingManager, String baseName) throws Exception {
		final Set<String> names = new HashSet<String>();
		final LoggerInfo[] infos = loggingManager.getLoggerInfo();
		// A null list counts as no settings, so the base name comes back unchanged.
		for (int i = 0; infos != null && i < infos.length; i++) {
			names.add(infos[i].getConf().getName());
		}
		String name = baseName;
		// Suffixes start at 2. With "app" and "app_2" taken, the result is "app_3".
		for (int i = 2; names.contains(name); i++) {
			name = baseName + "_" + i;
		}
		return name;
	}
}
