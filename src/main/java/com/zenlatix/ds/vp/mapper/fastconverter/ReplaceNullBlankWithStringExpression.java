/*
 * Substitutes a fixed string for the inner expression's result when that result is null, exactly
 * empty, or both, as chosen by two flags. A null that is being replaced is reported as non-null by
 * isNull, so evaluation goes on to getExpressionIO, which returns the replacement.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public class ReplaceNullBlankWithStringExpression extends StringResultExpression {
	private final IExpression value;
	private final String altValue;
	private final boolean nullReplaced;
	private final boolean blankReplaced;
	
	public ReplaceNullBlankWithStringExpression(Context context,
			String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		altValue = arguments[1];
		// Boolean.valueOf gives true only for "true" in any letter case, so any other flag text
		// turns that replacement off.
		nullReplaced = Boolean.valueOf(arguments[2]);
		blankReplaced = Boolean.valueOf(arguments[3]);
	}
	
	@Override
	protected ExpressionIO<?, String> getExpressionIO() {
		if (nullReplaced && value.isNull()) {
			return SingleInputIOBuilder.everything(String.class, String.class).input(null).output(altValue).build();
		} else {
			String stringValue = value.getStringValue();
			// Only the exact empty string counts as blank, and "  " passes through unchanged.
			// Example: altValue "N/A" with both flags true maps "" to "N/A" and "x" to "x".
			if(blankReplaced && "".equals(stringValue)){
				return SingleInputIOBuilder.everything(String.class, String.class).input("").output(altValue).build();
			} else {
				return SingleInputIOBuilder.everything(String.class, String.class).input(stringValue).output(stringValue).build();
			}				
		}
	}
	
	@Override
	protected String getDisplayName() {
		return Messages.getString("ReplaceNullBlankWithStringExpression.DisplayName");
	}


	@Override
	public boolean isNull() {
		// With null replacement off, a null inner value stays null here, even when blank
		// replacement is on.
		boolean isNull = !nullReplaced && value.isNull();
		if(isNull){
			log(new Object[]{null}, null);
		}
		return isNull;
	}


}
