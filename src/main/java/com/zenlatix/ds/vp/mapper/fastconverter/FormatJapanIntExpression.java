/*
 * Passes the operand's string value through DataSpider.formatJapanInt and returns the formatted
 * string, recording both input and output in the returned ExpressionIO.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class FormatJapanIntExpression extends StringResultExpression {

	private final IExpression value;

	public FormatJapanIntExpression(Context context, String[] args) {
		super(context);
		this.value = Parser.parseExpression(context, args[0]);
	}

	@Override
	public boolean isNull() {
		// Null-ness comes straight from the operand, and a one-element null input is logged before
		// it is reported.
		boolean result = value.isNull();

		if (result) {
			log(new Object[]{null}, null);
		}
		return result;
	}

	@Override
	protected ExpressionIO<String, String> getExpressionIO() {
		String input = value.getStringValue();
		String out = DataSpider.formatJapanInt(input);

		return SingleInputIOBuilder.everything(String.class, String.class)
				.input(input)
				.output(out)
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("FormatJapanIntExpression.DisplayName"); //$NON-NLS-1$
	}

}
