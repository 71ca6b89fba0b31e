/*
 * Supplies a running number as an expression value that is never null: it starts at 1, setIndex
 * overwrites it, and Parser registers it with the context's index manager because it is an
 * IContextualIndexExpression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 連番を保持します。
 */
public final class NumberingExpression extends NumberResultExpression implements IContextualIndexExpression {

	private long numbering = 1;

	public NumberingExpression(Context context, String[] arguments) {
		super(context);
	}

	
	@Override
	public int getType() {
		return 6;
	}
	
	public void setIndex(int index) {
		numbering = index;
	}

	public boolean isNull() {
		return false;
	}

	@Override
	public int getIntValue() {
		// The long counter is narrowed by a plain cast, so only its low 32 bits reach the int
		// result, while the BigDecimal accessor keeps the full value.
		int value = (int)numbering;
		log(value);
		return value;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		BigDecimal value = BigDecimal.valueOf(numbering);
		log(value);
		return value;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NumberingExpression.DisplayName");
	}

}
