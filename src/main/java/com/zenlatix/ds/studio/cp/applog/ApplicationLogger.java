package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.logging.LoggerInfo;

import javax.swing.Icon;

/**
 * One application logger as the application logger manager's table shows it: its name, the
 * appender class it writes with, its owner and the icon of its row.
 */
class ApplicationLogger {

	private final LoggerInfo info;

	private final Icon icon;

	/**
	 * @param info the logger's settings and owner from the server
	 * @param icon the icon of the logger's row, or null
	 */
	ApplicationLogger(LoggerInfo info, Icon icon) {
		// Rejecting a null info here lets every getter read it without a check.
		Assert.notNull(info, "LoggerInfo");
		this.info = info;
		this.icon = icon;
	}

	/**
	 * @return the logger's name
	 */
	String getName() {
		return info.getConf().getName();
	}

	/**
	 * @return the fully qualified class name of the logger's appender
	 */
	String getType() {
		return info.getConf().getAppenderType();
	}

	/**
	 * @return the user who owns the logger
	 */
	String getOwner() {
		return info.getOwner();
	}

	/**
	 * @return the logger's settings and owner
	 */
	LoggerInfo getLoggerInfo() {
		return info;
	}

	/**
	 * @return the (small) icon of the logger's row, or null
	 */
	Icon getSmallIcon() {
		return icon;
	}

	@Override
	public String toString() {
		// The name is the text shown wherever this object is turned into a string.
		return getName();
	}
}
