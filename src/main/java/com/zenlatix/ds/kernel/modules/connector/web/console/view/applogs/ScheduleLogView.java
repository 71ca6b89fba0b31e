package com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs;

/**
 * The values a schedule (daily rolling) log form shows.
 */
public class ScheduleLogView {
	/**
	 * All fields are final and set once by the constructor, so a built view never changes.
	 */
	private final String scheLogName;
	private final String file;
	private final String schedule;
	private final String layout;
	/**
	 * The level stays text and is never parsed here, so whatever string was passed comes back
	 * unchanged.
	 */
	private final String logLevel;

	public ScheduleLogView(String scheLogName, String file, String schedule, String layout, String logLevel) {
		this.scheLogName = scheLogName;
		this.file = file;
		this.schedule = schedule;
		this.layout = layout;
		this.logLevel = logLevel;
	}

	/** Returns the name of the log setting. */
	public String getScheLogName() {
		return scheLogName;
	}

	/** Returns the log file path. */
	public String getFile() {
		return file;
	}

	/** Returns the date pattern of the rolling. */
	public String getSchedule() {
		return schedule;
	}

	/** Returns the layout pattern. */
	public String getLayout() {
		return layout;
	}

	/** Returns the log level (a log4j level number). */
	public String getLogLevel() {
		return logLevel;
	}
}
