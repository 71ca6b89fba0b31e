/*
 * Parses a string expression into a Date with a caller-given SimpleDateFormat pattern, trying the
 * default locale first and the US locale second.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CustomToIso8601Expression extends DateResultExpression {

	private final IExpression value;
	private final String format;

	public CustomToIso8601Expression(Context context, String[] arguments) {
		value = Parser.parseExpression(context, arguments[0]);
		format = arguments[1];
	}

	@Override
	public boolean isNull() {
		return value.isNull();
	}

	@Override
	public Date getDateValue() {
		try {
			// The default-locale attempt comes first; text with English month or day names can
			// still parse through the US fallback below.
			return new SimpleDateFormat(format).parse(value.getStringValue());
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(value.getStringValue());
			} catch (ParseException ee) {
				// Both attempts failed; the cause is the default-locale error, and the value is
				// evaluated again for the message.
				throw new IllegalStateException(Messages.getString("CustomToIso8601Expression.ParceError", new Object[]{value.getStringValue(), format}), e);				
			}
		}
	}

}
