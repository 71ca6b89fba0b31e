/*
 * Models a pause step whose hour, minute, second and millisecond parts are stored as strings and
 * passed in that order to RuntimeSleep. Static helpers split a millisecond total into the same
 * four parts.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeSleep;

public class SleepComponent extends BusinessComponent
{
	private static final long serialVersionUID = 2713520715232074503L;
	public static final String KEY_HOUR = "hour";
	/**
	 * The stored key is minutes, unlike the singular keys of the other parts.
	 */
	public static final String KEY_MINUTE = "minutes";
	public static final String KEY_SECOND = "second";
	public static final String KEY_MILLISECOND = "millisecond";

	public SleepComponent()
	{
		super();
	}

	SleepComponent(Script script, Memento memento)
			throws ScriptModelException
	{
		super(script, memento);
	}

	/**
	 * Each part reads 0 when unset; values are stored as given and are not parsed or range checked
	 * here.
	 */
	public String getHour()
	{
		return getBaseAttributes().getString(KEY_HOUR, "0");
	}

	public void setHour(String newHour)
	{
		getBaseAttributes().setString(KEY_HOUR, newHour);

	}

	public String getMinute()
	{
		return getBaseAttributes().getString(KEY_MINUTE, "0");
	}

	public void setMinute(String newMinute)
	{
		getBaseAttributes().setString(KEY_MINUTE, newMinute);
	}

	public String getSecond()
	{
		return getBaseAttributes().getString(KEY_SECOND, "0");
	}

	public void setSecond(String newSecond)
	{
		getBaseAttributes().setString(KEY_SECOND, newSecond);

	}

	public String getMillisecond()
	{
		return getBaseAttributes().getString(KEY_MILLISECOND, "0");
	}

	public void setMillisecond(String newMillisecond)
	{
		getBaseAttributes().setString(KEY_MILLISECOND, newMillisecond);
	}

	/**
	 * Each later helper recomputes the larger parts and subtracts them from the total. For 3723004
	 * ms: hour 1, leaving 123004; minute 2, leaving 3004; second 3; millisecond 4.
	 */
	public static int getHour(long totalTime)
	{
		return (int) (totalTime / (60 * 60 * 1000));
	}

	public static int getMinute(long totalTime)
	{
		int hour = getHour(totalTime);
		return (int) ((totalTime - hour * 60 * 60 * 1000) / (60 * 1000));
	}

	public static int getSecond(long totalTime)
	{
		int hour = getHour(totalTime);
		int minute = getMinute(totalTime);

		return (int) ((totalTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000);
	}

	public static int getMillisecond(long totalTime)
	{
		int hour = getHour(totalTime);
		int minute = getMinute(totalTime);
		int second = getSecond(totalTime);

		return (int) (totalTime - hour * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000);
	}

	String getRuntimeClass()
	{
		return RuntimeSleep.class.getName();
	}

	/**
	 * Four string arguments in fixed order: hour, minute, second, millisecond.
	 */
	public Argument[] getExecutionArgs()
	{
		Argument[] args = new Argument[4];
		args[0] = new Argument(Argument.TYPE_STRING, getHour());
		args[1] = new Argument(Argument.TYPE_STRING, getMinute());
		args[2] = new Argument(Argument.TYPE_STRING, getSecond());
		args[3] = new Argument(Argument.TYPE_STRING, getMillisecond());

		return args;
	}
}
