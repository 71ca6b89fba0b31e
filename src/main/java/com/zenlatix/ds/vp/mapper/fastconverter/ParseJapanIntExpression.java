/*
 * Converts the string value of one parsed sub-expression into a number through
 * DataSpider.parseJapanIntAsLong, and the result is null whenever the input is. Each numeric
 * accessor reads the input string again and packs input and output into an ExpressionIO.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class ParseJapanIntExpression extends NumberResultExpression {

	private final IExpression value;

	public ParseJapanIntExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
	}

	@Override
	public int getType() {
		return 6;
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
	protected ExpressionIO<String, Integer> getIntExpressionIO() {
		String in = value.getStringValue();
		// The long from the parser is cast to int, keeping only its low 32 bits. The decimal
		// accessor below builds its BigDecimal from the full long.
		return SingleInputIOBuilder.everything(String.class, Integer.class)
				.input(in)
				.output((int)DataSpider.parseJapanIntAsLong(in))
				.build();
	}

	@Override
	protected ExpressionIO<String, BigDecimal> getDecimalExpressionIO() {
		String in = value.getStringValue();
		return SingleInputIOBuilder.everything(String.class, BigDecimal.class)
				.input(in)
				.output(new BigDecimal(DataSpider.parseJapanIntAsLong(in)))
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ParseJapanIntExpression.DisplayName");
	}

}
