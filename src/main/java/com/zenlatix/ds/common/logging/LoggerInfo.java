package com.zenlatix.ds.common.logging;

import java.io.Serializable;

/**
 * A defined application logger: its settings and the user who owns it.
 */
public class LoggerInfo implements Serializable {

	private static final long serialVersionUID = 6829906342214738853L;

	/**
	 * All fields are final, but the LoggerConf itself can still change through its setters.
	 */
	private final LoggerConf conf;
	private final String owner;
	private final long lastModified;

	/**
	 * @param conf the logger's settings
	 * @param owner the user who defined it
	 * @param lastModified when its settings were last stored (milliseconds since the epoch)
	 */
	public LoggerInfo(LoggerConf conf, String owner, long lastModified) {
		// conf is stored as given, not copied.
		this.conf = conf;
		this.owner = owner;
		this.lastModified = lastModified;
	}

	public LoggerConf getConf() {
		return this.conf;
	}

	public String getOwner() {
		return this.owner;
	}

	/**
	 * @return when the logger's settings were last stored (milliseconds since the epoch)
	 */
	public long getLastModified() {
		return this.lastModified;
	}
}
