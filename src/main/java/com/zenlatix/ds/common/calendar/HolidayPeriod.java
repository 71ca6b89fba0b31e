package com.zenlatix.ds.common.calendar;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.Date;

/**
 * Span in which a periodic holiday repeats: from a start date until an {@link EndCondition}.
 */
public class HolidayPeriod implements Serializable
{
	private static final long serialVersionUID = -1706236357307998458L;
	private final Date startDate;
	private EndCondition endCondition;

	public HolidayPeriod(Date startDate)
	{
		Assert.notNull(startDate,"startDate");
		this.startDate = startDate;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	public void setEndCondition(EndCondition endCondition)
	{
		Assert.notNull(endCondition,"EndCondition");
		// Null is rejected, so once set the end condition can be replaced but never cleared back
		// to null.
		this.endCondition = endCondition;
	}

	/**
	 * @return the end condition, null until set
	 */
	public EndCondition getEndCondition()
	{
		return this.endCondition;
	}

	/**
	 * How the repetition ends: type {@link #TYPE_REPETITION} after a number of repetitions,
	 * type {@link #TYPE_END_DATE} at an end date (inclusive).
	 */
	public static class EndCondition implements Serializable
	{
		private static final long serialVersionUID = 4587718398405916717L;
		public static final int TYPE_REPETITION = 1;
		public static final int TYPE_END_DATE = 2;
		private final int type;
		private int repetition;
		private Date endDate;

		public EndCondition(int type)
		{
			// The type is not checked against TYPE_REPETITION or TYPE_END_DATE. The field not set
			// by its setter stays 0 or null.
			this.type = type;
		}

		public int getType()
		{
			return this.type;
		}

		public void setRepetition(int repetition)
		{
			this.repetition = repetition;
		}

		public int getRepetition()
		{
			return this.repetition;
		}

		public void setEndDate(Date endDate)
		{
			// Stored by reference and not checked against the start date. Null is accepted.
			this.endDate = endDate;
		}

		public Date getEndDate()
		{
			return this.endDate;
		}
	}
}
