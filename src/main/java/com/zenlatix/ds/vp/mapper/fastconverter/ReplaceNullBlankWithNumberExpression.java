/*
 * Puts a fixed number in place of a null or empty-string input, and otherwise passes the
 * sub-expression's own numeric value through. The constant is parsed once from the second argument
 * as a BigDecimal and also kept as an int. Two optional flags choose whether null and blank are
 * each replaced, and both default to true. isNull reports null only for a null input that is not
 * replaced. Each accessor checks for null first, then for blank, then converts.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * null / 空文字を数値に置換します。
 */
public class ReplaceNullBlankWithNumberExpression extends NumberResultExpression {

	private final IExpression value;
	private final BigDecimal altValue;
	private final boolean nullReplaced;
	private final boolean blankReplaced;
	/**
	 * BigDecimal.intValue drops any fraction, e.g. 2.9 gives 2, so the int and decimal accessors
	 * can differ.
	 */
	private final int intValue;

	public ReplaceNullBlankWithNumberExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		altValue = new BigDecimal(arguments[1]);
		intValue = altValue.intValue();
		// With exactly two arguments both replacements apply. Otherwise arguments 2 and 3 are both
		// read as booleans, where only the text true, ignoring case, means true.
		if (arguments.length == 2) {
			nullReplaced = true;
			blankReplaced = true;
		} else {
			nullReplaced = Boolean.valueOf(arguments[2]);
			blankReplaced = Boolean.valueOf(arguments[3]);
		}
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public boolean isNull() {
		boolean isNull = isNullImpl();
		if (isNull) {
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	private boolean isNullImpl() {
		// A null input with null replacement on is not null here, because the accessors turn it
		// into the constant. A blank input never makes the result null.
		if (!nullReplaced && value.isNull()) {
			return true;
		}
		return false;
	}

	@Override
	protected ExpressionIO<String, Integer> getIntExpressionIO() {
		try {
			// logメソッドでラップしたくないので一時的に利用する
			value.assureLogOnceOnly(true);

			SingleInputIOBuilder<String, Integer> builder =
					SingleInputIOBuilder.everything(String.class, Integer.class);

			if (nullReplaced && value.isNull()) {
				return builder.input(null).output(intValue).build();
			}

			String stringValue = value.getStringValue();
			// Blank means exactly the empty string; text holding only whitespace, such as " ",
			// goes to the sub-expression's own conversion.
			if (blankReplaced && "".equals(stringValue)) {
				return builder.input(stringValue).output(intValue).build();
			}

			// For any other input, the logged input is the string and the output is the
			// sub-expression's own int value.
			return builder.input(stringValue).output(value.getIntValue()).build();
		} finally {
			value.assureLogOnceOnly(false);
		}
	}


	@Override
	protected ExpressionIO<String, BigDecimal> getDecimalExpressionIO() {
		try {
			// logメソッドでラップしたくないので一時的に利用する
			value.assureLogOnceOnly(true);

			SingleInputIOBuilder<String, BigDecimal> builder =
					SingleInputIOBuilder.everything(String.class, BigDecimal.class);

			if (nullReplaced && value.isNull()) {
				return builder.input(null).output(altValue).build();
			}

			String stringValue = value.getStringValue();
			if (blankReplaced && "".equals(stringValue)) {
				return builder.input(stringValue).output(altValue).build();
			}

			return builder.input(stringValue).output(value.getBigDecimalValue()).build();
		} finally {
			value.assureLogOnceOnly(false);
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ReplaceNullBlankWithNumberExpression.DisplayName");
	}

}
