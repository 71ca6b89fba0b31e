/*
 * Records access log entries from variable parameters, from session information, or from an IP
 * address and four log keys.
 */
package com.zenlatix.ds.common.kernel.modules;

public interface AccessLogManager {
	public void log(String master, String logkey1, Object... params);

	public void log(SessionInfo sessionInfo, String master, String logkey1, Object... params);

	public void log(String master, String ip, String logkey1, String logkey2, String logkey3, String logkey4);
}
