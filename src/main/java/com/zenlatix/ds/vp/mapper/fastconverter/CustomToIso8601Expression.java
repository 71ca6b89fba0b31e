/*
 * Parses the argument's string value with the SimpleDateFormat pattern given as the second
 * argument and returns the resulting Date. Parsing is tried with the default locale first and then
 * with Locale.US, so English month or weekday names still parse when the default locale is
 * different. When both attempts fail, the first ParseException is reported as the cause.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Returns a date parsed from a value in a custom format, retrying with the US
 * locale if the default locale fails.
 */

public final class CustomToIso8601Expression extends DateResultExpression {

	private final String format;

	private final IExpression value;

	public CustomToIso8601Expression(Context expContext, String[] arguments) {
		super(expContext);
		value = Parser.parseExpression(expContext, arguments[0]);
		format = arguments[1];
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull();
		if (isNull) {
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<String, Date> getExpressionIO() {
		AbstractExpression.SingleInputIOBuilder<String, Date> builder = AbstractExpression.SingleInputIOBuilder.everything(
				String.class, Date.class);
		String input = value.getStringValue();
		try {
			// A new formatter is created on each call, so no SimpleDateFormat instance is shared
			// between evaluations.
			return builder.input(input).output(new SimpleDateFormat(format).parse(input)).build();
		} catch (ParseException e1) {
			try {
				// The input is set on the builder again here because the first attempt threw
				// before build.
				return builder.input(input).output(new SimpleDateFormat(format, Locale.US).parse(input)).build();
			} catch (ParseException e2) {
				throw new IllegalStateException(Messages.getString("CustomToIso8601Expression.ParceError", new Object[] { input, format }), //$NON-NLS-1$
						e1);
			}
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("CustomToIso8601Expression.DisplayName"); //$NON-NLS-1$
	}

}
