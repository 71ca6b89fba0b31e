package com.zenlatix.ds.common.logging;

import java.io.Serializable;

/**
 * A defined application logger: its settings and the user who owns it.
 */
public class LoggerInfo implements Serializable {

	private static final long serialVersionUID = 6829906342214738853L;

	private final LoggerConf conf;
	private final String owner;

	public LoggerInfo(LoggerConf conf, String owner) {
		this.conf = conf;
		this.owner = owner;
	}

	public LoggerConf getConf() {
		return this.conf;
	}

	public String getOwner() {
		return this.owner;
	}
}
