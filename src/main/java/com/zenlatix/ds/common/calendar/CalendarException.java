package com.zenlatix.ds.common.calendar;

/**
 * Raised when a calendar cannot be found, stored or used, e.g. an unknown calendar name.
 */
public class CalendarException extends Exception
{
	private static final long serialVersionUID = -3905290925880186418L;

	public CalendarException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause while giving a calendar message.
	 */
	public CalendarException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
