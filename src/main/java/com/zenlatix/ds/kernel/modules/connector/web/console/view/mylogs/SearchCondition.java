package com.zenlatix.ds.kernel.modules.connector.web.console.view.mylogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A log search condition as the search pages edit it: each part of the condition with a flag
 * telling whether it is used, dates as "yyyy/MM/dd" and times as "HH:mm:ss" texts.
 */
public class SearchCondition {

	private String name;
	/**
	 * Set to name at construction and not changed by setName, so after a rename it still holds the
	 * name to update under.
	 */
	private String originalName;
	private String fromDate;
	private String fromTime;
	private String toDate;
	private String toTime;
	private boolean timeConditionUsed;
	/**
	 * Stored as given; no value other than 2 or 4 is rejected here.
	 */
	private int timeConditionType;
	private int timeNumber;
	private int timeConditionUnit;
	private boolean resultConditionUsed;
	/**
	 * The three result flags are independent; any combination, including none, can be stored.
	 */
	private boolean resultSucceeded;
	private boolean resultFailed;
	private boolean resultRunning;
	private boolean exitStatusSpecified;
	/**
	 * Kept as text and not parsed here, so a non-number is stored as it is.
	 */
	private String exitStatus;
	private boolean executorConditionUsed;
	/**
	 * The array is stored and returned as the same object, so changes a caller makes to it show
	 * here.
	 */
	private String[] executors;
	private boolean scriptNameConditionUsed;
	private String serviceName;
	private String scriptName;
	private boolean executionIdConditionUsed;
	private String executionId;
	/**
	 * Both stay 0 until set; nothing in this class updates them.
	 */
	private long created;
	private long modified;

	/**
	 * Creates a condition of the name, with no part used.
	 */
	public SearchCondition(String name) {
		// Only name and originalName are set: flags start false, numbers 0 and texts null.
		this.name = name;
		this.originalName = name;
	}

	/** Returns the name of the condition. */
	public String getName() {
		return name;
	}

	/** Sets the name of the condition. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the name the condition had when it was read (the key to update it under). */
	public String getOriginalName() {
		return originalName;
	}

	/** Sets the name the condition had when it was read. */
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	/** Returns the start date ("yyyy/MM/dd"). */
	public String getFromDate() {
		return fromDate;
	}

	/** Sets the start date from the calendar. */
	public void setFromDate(Calendar date) {
		// getTime() drops the calendar's own time zone and the text uses the JVM default zone, so
		// a calendar set in another zone can show a different day.
		this.fromDate = format(date, "yyyy/MM/dd");
	}

	/** Sets the start date text ("yyyy/MM/dd"). */
	public void setFromDate(String fromDate) {
		// The text is stored unchecked; nothing here verifies it against "yyyy/MM/dd".
		this.fromDate = fromDate;
	}

	/** Returns the start time ("HH:mm:ss"). */
	public String getFromTime() {
		return fromTime;
	}

	/** Sets the start time from the calendar. */
	public void setFromTime(Calendar time) {
		// HH is the 0-23 hour: a quarter past three in the afternoon with 9 seconds gives
		// "15:15:09". A null calendar clears the field.
		this.fromTime = format(time, "HH:mm:ss");
	}

	/** Sets the start time text ("HH:mm:ss"). */
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	/** Returns the end date ("yyyy/MM/dd"). */
	public String getToDate() {
		return toDate;
	}

	/** Sets the end date from the calendar. */
	public void setToDate(Calendar date) {
		this.toDate = format(date, "yyyy/MM/dd");
	}

	/** Sets the end date text ("yyyy/MM/dd"). */
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	/** Returns the end time ("HH:mm:ss"). */
	public String getToTime() {
		return toTime;
	}

	/** Sets the end time from the calendar. */
	public void setToTime(Calendar time) {
		this.toTime = format(time, "HH:mm:ss");
	}

	/** Sets the end time text ("HH:mm:ss"). */
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	/** Returns whether the time condition is used. */
	public boolean isTimeConditionUsed() {
		return timeConditionUsed;
	}

	/** Sets whether the time condition is used. */
	public void setTimeConditionUsed(boolean timeConditionUsed) {
		this.timeConditionUsed = timeConditionUsed;
	}

	/** Returns the type of the time condition (2: the last N units, 4: from/to). */
	public int getTimeConditionType() {
		return timeConditionType;
	}

	/** Sets the type of the time condition (2: the last N units, 4: from/to). */
	public void setTimeConditionType(int timeConditionType) {
		this.timeConditionType = timeConditionType;
	}

	/** Returns the number of units of a relative time condition. */
	public int getTimeNumber() {
		return timeNumber;
	}

	/** Sets the number of units of a relative time condition. */
	public void setTimeNumber(int timeNumber) {
		this.timeNumber = timeNumber;
	}

	/** Returns the unit of a relative time condition. */
	public int getTimeConditionUnit() {
		return timeConditionUnit;
	}

	/** Sets the unit of a relative time condition. */
	public void setTimeConditionUnit(int timeConditionUnit) {
		this.timeConditionUnit = timeConditionUnit;
	}

	/** Returns whether the result condition is used. */
	public boolean isResultConditionUsed() {
		return resultConditionUsed;
	}

	/** Sets whether the result condition is used. */
	public void setResultConditionUsed(boolean resultConditionUsed) {
		this.resultConditionUsed = resultConditionUsed;
	}

	/** Returns whether succeeded executions are searched. */
	public boolean isResultSucceeded() {
		return resultSucceeded;
	}

	/** Sets whether succeeded executions are searched. */
	public void setResultSucceeded(boolean resultSucceeded) {
		this.resultSucceeded = resultSucceeded;
	}

	/** Returns whether failed executions are searched. */
	public boolean isResultFailed() {
		return resultFailed;
	}

	/** Sets whether failed executions are searched. */
	public void setResultFailed(boolean resultFailed) {
		this.resultFailed = resultFailed;
	}

	/** Returns whether running executions are searched. */
	public boolean isResultRunning() {
		return resultRunning;
	}

	/** Sets whether running executions are searched. */
	public void setResultRunning(boolean resultRunning) {
		this.resultRunning = resultRunning;
	}

	/** Returns whether an exit status is searched. */
	public boolean isExitStatusSpecified() {
		return exitStatusSpecified;
	}

	/** Sets whether an exit status is searched. */
	public void setExitStatusSpecified(boolean exitStatusSpecified) {
		this.exitStatusSpecified = exitStatusSpecified;
	}

	/** Returns the exit status searched (text of a number). */
	public String getExitStatus() {
		return exitStatus;
	}

	/** Sets the exit status searched (text of a number). */
	public void setExitStatus(String exitStatus) {
		this.exitStatus = exitStatus;
	}

	/** Returns whether the executor condition is used. */
	public boolean isExecutorConditionUsed() {
		return executorConditionUsed;
	}

	/** Sets whether the executor condition is used. */
	public void setExecutorConditionUsed(boolean executorConditionUsed) {
		this.executorConditionUsed = executorConditionUsed;
	}

	/** Returns the user names of the executors searched. */
	public String[] getExecutors() {
		return executors;
	}

	/** Sets the user names of the executors searched. */
	public void setExecutors(String[] executors) {
		this.executors = executors;
	}

	/** Returns whether the script name condition is used. */
	public boolean isScriptNameConditionUsed() {
		return scriptNameConditionUsed;
	}

	/** Sets whether the script name condition is used. */
	public void setScriptNameConditionUsed(boolean scriptNameConditionUsed) {
		this.scriptNameConditionUsed = scriptNameConditionUsed;
	}

	/** Returns the project (service) name searched. */
	public String getServiceName() {
		return serviceName;
	}

	/** Sets the project (service) name searched. */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/** Returns the script name searched. */
	public String getScriptName() {
		return scriptName;
	}

	/** Sets the script name searched. */
	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	/** Returns whether the execution ID condition is used. */
	public boolean isExecutionIdConditionUsed() {
		return executionIdConditionUsed;
	}

	/** Sets whether the execution ID condition is used. */
	public void setExecutionIdConditionUsed(boolean executionIdConditionUsed) {
		this.executionIdConditionUsed = executionIdConditionUsed;
	}

	/** Returns the execution ID searched. */
	public String getExecutionId() {
		return executionId;
	}

	/** Sets the execution ID searched. */
	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	/** Returns when the condition was created (milliseconds). */
	public long getCreated() {
		return created;
	}

	/** Sets when the condition was created (milliseconds). */
	public void setCreated(long created) {
		this.created = created;
	}

	/** Returns when the condition was last changed (milliseconds). */
	public long getModified() {
		return modified;
	}

	/** Sets when the condition was last changed (milliseconds). */
	public void setModified(long modified) {
		this.modified = modified;
	}

	/**
	 * Formats the calendar with the pattern; null gives null.
	 */
	private static String format(Calendar calendar, String pattern) {
		// A null calendar yields null, so the Calendar setters can clear a field.
		if (calendar == null) {
			return null;
		}
		// A new formatter is made per call, since SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
