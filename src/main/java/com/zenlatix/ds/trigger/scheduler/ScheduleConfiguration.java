package com.zenlatix.ds.trigger.scheduler;

import java.util.Date;
import java.util.Map;

/**
 * The settings all schedule triggers share, handed to their constructors in one piece.
 */
public class ScheduleConfiguration {

	/**
	 * No checks are made here. A missing or out-of-range value shows up only when a trigger
	 * constructor reads it, for example a null holiday failing the Assert in
	 * MonthlyScheduleTrigger.
	 */
	private Holiday holiday;
	private int holidayOperation;
	private Date startDate;
	private Date endDate;
	private Map args;
	private Map output;
	private String user;
	/**
	 * deserialize stores the value here after Crypto.decrypt.
	 */
	private String password;

	public Holiday getHoliday() {
		return this.holiday;
	}

	public void setHoliday(final Holiday holiday) {
		this.holiday = holiday;
	}

	/**
	 * @return one of the ScheduleTrigger.HOLIDAY_OPERATION_TYPE values
	 */
	public int getHolidayOperation() {
		return this.holidayOperation;
	}

	public void setHolidayOperation(final int holidayOperation) {
		this.holidayOperation = holidayOperation;
	}

	/**
	 * @return the start of the available period, or null
	 */
	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the end of the available period, or null
	 */
	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public Map getArgs() {
		return this.args;
	}

	public void setArgs(final Map args) {
		this.args = args;
	}

	public Map getOutput() {
		return this.output;
	}

	public void setOutput(final Map output) {
		this.output = output;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}
}
