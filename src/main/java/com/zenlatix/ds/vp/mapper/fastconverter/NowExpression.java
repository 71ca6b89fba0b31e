package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

/**
 * Produces the current time on every read, so two reads in one evaluation can differ.
 */
public final class NowExpression extends DateResultExpression {
	/**
	 * Construct a new {@link NowExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NowExpression(final Context context, final String[] arguments) {
		super(context);
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public Date getDateValue() {
		// Uses the default time zone and locale of the Calendar instance.
		final Date output = Calendar.getInstance().getTime();
		log(output);
		return output;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NowExpression.DisplayName");
	}
}
