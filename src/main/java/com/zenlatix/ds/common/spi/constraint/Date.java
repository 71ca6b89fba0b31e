package com.zenlatix.ds.common.spi.constraint;

/**
 * This property has yyyy-MM-dd format. Using this format, it specifies flags for year, month and
 * day. If any of these flags is disabled, it is not to form the value such as yyyy, yyyy-MM.
 * 
 * <br>
 * <b>Json Format</b>
 * 
 * <pre>
 *   "date": {
 *       "YearEnabled" : boolean,
 *       "MonthEnabled" : boolean,
 *       "DayEnabled" : boolean,
 *   }
 * </pre>
 * 
 */
public class Date extends PropertyConstraint {

	private static final long serialVersionUID = 1037304415216679168L;

	/**
	 * All three parts start enabled, so the default value form is the full yyyy-MM-dd.
	 */
	private boolean yearEnabled = true;

	private boolean monthEnabled = true;

	private boolean dayEnabled = true;

	public Date() {

	}

	public boolean isYearEnabled() {

		return yearEnabled;
	}

	public void setYearEnabled(boolean _en) {

		yearEnabled = _en;
	}

	public boolean isMonthEnabled() {

		return monthEnabled;
	}

	public void setMonthEnabled(boolean _en) {

		monthEnabled = _en;
	}

	public boolean isDayEnabled() {

		return dayEnabled;
	}

	public void setDayEnabled(boolean _en) {

		dayEnabled = _en;
	}
}
