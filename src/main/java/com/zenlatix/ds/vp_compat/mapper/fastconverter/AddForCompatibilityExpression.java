/*
 * Combines two parsed sub-expressions as strings: when both strings parse as decimal numbers,
 * their exact BigDecimal sum is returned as text, otherwise the two strings are concatenated, left
 * then right.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class AddForCompatibilityExpression
	extends StringResultExpression
{
	private final IExpression left;

	private final IExpression right;


	public AddForCompatibilityExpression(Context context
			, String[] args)
	{
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);
	}


	public boolean isNull()
	{
		return this.left.isNull() || this.right.isNull();
	}


	public String getStringValue()
	{
		String leftString = this.left.getStringValue();
		String rightString = this.right.getStringValue();

		try {
			BigDecimal leftBigDecimal = new BigDecimal(leftString);
			BigDecimal rightBigDecimal = new BigDecimal(rightString);
			return leftBigDecimal.add(rightBigDecimal).toString();
		}
		catch (NumberFormatException nfex) {
			// Example: "1.5" and "2" give "3.5", while "1.5" and "x" fail to parse and give
			// "1.5x".
			return leftString.concat(rightString);
		}
	}

}
