/*
 * Converts a number written in one radix into text in another radix. The operand and both radixes
 * are fixed at construction. isNull only forwards the operand's null state, and getExpressionIO
 * picks the conversion path from the operand's type code.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class NotationExpression extends StringResultExpression {
	/** A value to be evaluated. */
	private final IExpression value;

	/** From-radix. */
	private final int fromRadix;

	/** To-radix. */
	private final int toRadix;

	/**
	 * Construct a new {@link NotationExpression} object.
	 *
	 * @param context
	 *            context of the expression.
	 * @param arguments
	 *            arguments for constructing the expression.
	 */
	public NotationExpression(final Context context, final String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);

		// Both radixes come from the argument text, so a non-numeric argument throws
		// NumberFormatException here, at construction.
		fromRadix = Integer.parseInt(arguments[1]);
		toRadix = Integer.parseInt(arguments[2]);
	}

	@Override
	public boolean isNull() {
		final boolean isNull = value.isNull();
		if (isNull) {
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<?, String> getExpressionIO() {
		switch (value.getType()) {
		// Numeric operands skip parsing, so fromRadix has no effect here; for example 255 with
		// toRadix 16 gives "ff", and -10 gives "-a".
		case 2: { // int type
			final int intValue = value.getBigDecimalValue().intValue();
			return SingleInputIOBuilder.everything(Integer.class, String.class).input(intValue)
					.output(Integer.toString(intValue, toRadix)).build();
		}
		case 3: { // long type
			final long longValue = value.getBigDecimalValue().longValue();
			return SingleInputIOBuilder.everything(Long.class, String.class).input(longValue)
					.output(Long.toString(longValue, toRadix)).build();
		}
		default: {
			// Any other type is read as text in fromRadix; for example "0xFF" with radix 16
			// becomes "FF", parses to 255, and with toRadix 2 gives "11111111".
			String stringValue = value.getStringValue();

			final long decimal;
			try {
				// Strip an optional hexadecimal prefix.
				if (fromRadix == 16 && (stringValue.startsWith("0x") || stringValue.startsWith("0X"))) {
					stringValue = stringValue.substring(2);
				}
				decimal = Long.parseLong(stringValue, fromRadix);
			} catch (final NumberFormatException ex) {
				// The message arguments hold the text after any prefix was removed, together with
				// the source radix.
				final Object[] args = { stringValue, fromRadix };
				throw new IllegalArgumentException(Messages.getString("NotationExpression.Error.Message", args), ex);
			}
			return SingleInputIOBuilder.everything(String.class, String.class).input(stringValue)
					.output(Long.toString(decimal, toRadix)).build();
		}
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NotationExpression.DisplayName");
	}
}
