package com.zenlatix.ds.common.spi.constraint;

/**
 * This property has yyyy-MM-dd HH:mm:ss.SSS format.
 * 
 * Using this format,
 * <code>isYearEnabled(), isMonthEnabled(), isDayEnabled(), isHourEnabled(), isMinuteEnabled(),
 * isSecondEnabled() and isMilliSecondEnabled()</code>
 * methods specify enabling or disabling flags
 * for each field.
 * 
 * If any of these flags is disabled, it is missing from the value.
 * 
 * <br>
 * <b>Json Format</b>
 * 
 * <pre>
 *   "dateTime": {
 *       "YearEnabled" : boolean,
 *       "MonthEnabled" : boolean,
 *       "DayEnabled" : boolean,
 *       "HourEnabled" : boolean,
 *       "MinuteEnabled" : boolean,
 *       "SecondEnabled" : boolean,
 *       "MilliSecondEnabled" : boolean,
 *   }
 * </pre>
 * 
 */
public class DateTime extends PropertyConstraint {

	private static final long serialVersionUID = -2085556359398756739L;

	/**
	 * Shared singleton; its setters are public, so changes affect every user.
	 */
	public static final DateTime ISO8601DATETIME = new ISO8601DateTime();

	/**
	 * Every field starts enabled.
	 */
	private boolean yearEnabled = true;

	private boolean monthEnabled = true;

	private boolean dayEnabled = true;

	private boolean hourEnabled = true;

	private boolean minuteEnabled = true;

	private boolean secondEnabled = true;

	private boolean milliSecondEnabled = true;

	/**
	 * Null unless set; only the ISO8601 instance sets it at construction.
	 */
	private String dateFormatPattern;

	public DateTime() {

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

	public boolean isHourEnabled() {

		return hourEnabled;
	}

	public void setHourEnabled(boolean _en) {

		hourEnabled = _en;
	}

	public boolean isMinuteEnabled() {

		return minuteEnabled;
	}

	public void setMinuteEnabled(boolean _en) {

		minuteEnabled = _en;
	}

	public boolean isSecondEnabled() {

		return secondEnabled;
	}

	public void setSecondEnabled(boolean _en) {

		secondEnabled = _en;
	}

	public boolean isMilliSecondEnabled() {

		return milliSecondEnabled;
	}

	public void setMilliSecondEnabled(boolean _en) {
		milliSecondEnabled = _en;
	}

	public String getDateFormatPattern() {
		return dateFormatPattern;
	}

	public void setDateFormatPattern(String dateFormat) {
		this.dateFormatPattern = dateFormat;
	}

	private static class ISO8601DateTime extends DateTime {

		private static final long serialVersionUID = 2725342150432390152L;

		private ISO8601DateTime() {
			// Literal 'T' between date and time, with a numeric zone offset appended after the seconds.
			setDateFormatPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
		}
	}

}
