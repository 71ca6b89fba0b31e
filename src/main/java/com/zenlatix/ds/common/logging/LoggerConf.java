package com.zenlatix.ds.common.logging;

import org.apache.log4j.Level;

import java.io.Serializable;
import java.util.Properties;

/**
 * Settings of an application logger: its name, the log4j appender and layout classes with their
 * properties, and the threshold level (a log4j level int).
 */
public class LoggerConf implements Serializable {

	private static final long serialVersionUID = -4733129003624419047L;

	/**
	 * Final, because the name identifies the logger and cannot change after construction.
	 */
	private final String name;
	private String appenderType;
	/**
	 * Never null, because setAppenderProps replaces null with an empty Properties.
	 */
	private Properties appenderProps = new Properties();
	private String layoutType;
	/**
	 * Never null, because setLayoutProps replaces null with an empty Properties.
	 */
	private Properties layoutProps = new Properties();
	/**
	 * Without a threshold every level passes, as for a log4j appender with none set.
	 */
	private int threshold = Level.ALL_INT;

	public LoggerConf(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return the fully qualified appender class name
	 */
	public String getAppenderType() {
		return this.appenderType;
	}

	public void setAppenderType(String appenderType) {
		this.appenderType = appenderType;
	}

	/**
	 * @return the appender properties (not null.)
	 */
	public Properties getAppenderProps() {
		// Returns the stored object itself, so changes made through it change this configuration.
		return this.appenderProps;
	}

	public void setAppenderProps(Properties appenderProps) {
		this.appenderProps = (appenderProps == null) ? new Properties() : appenderProps;
	}

	/**
	 * @return the fully qualified layout class name
	 */
	public String getLayoutType() {
		return this.layoutType;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * @return the layout properties (not null.)
	 */
	public Properties getLayoutProps() {
		return this.layoutProps;
	}

	public void setLayoutProps(Properties layoutProps) {
		this.layoutProps = (layoutProps == null) ? new Properties() : layoutProps;
	}

	public int getThreshold() {
		return this.threshold;
	}

	/**
	 * Takes a log4j level int such as Level.WARN_INT; the value is not checked.
	 */
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}
