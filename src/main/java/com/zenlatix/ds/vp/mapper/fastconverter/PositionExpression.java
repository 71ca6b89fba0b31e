/*
 * Counts positions for the context and is never null. The counter starts at 1, handleIndex adds
 * one, and reset sets it to 0. Parser registers it as an IContextualIndexExpression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 入力値のインデックスを表します。
 */
public final class PositionExpression extends NumberResultExpression
		implements IContextualIndexExpression {

	private long position = 1;

	public PositionExpression(Context context, String[] arguments) {
		super(context);
	}

	@Override
	public int getType() {
		return 6;
	}
	
	public void handleIndex() {
		this.position++;
	}

	public void reset() {
		// Resets to 0 rather than the initial 1, so a reset followed by one handleIndex gives 1.
		this.position = 0;
	}

	public boolean isNull() {
		return false;
	}

	@Override
	public int getIntValue() {
		int value = (int)position;
		log(value);
		return value;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		BigDecimal value = new BigDecimal(position);
		log(value);
		return value;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("PositionExpression.DisplayName");
	}

}
