/*
 * Counts data events for a collection expression: handleData forwards each event to every
 * implementer container, and each counting implementer increments its own total. The numeric
 * getters return the total of the implementer that getRequiredImplementer picks, widened to the
 * requested type. The typed value handlers ignore their values, so only the number of handleData
 * calls matters.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class CountExpression extends CollectionExpression {

	public CountExpression(Context context, String[] arguments) {
		super(context, arguments);
		initType(2);
	}

	@Override
	public void handleData() {
		// Every container is notified, so each keeps its own separate count.
		for (ImplementerContainer implementerContainer : keyToImplementerContainer.values()) {
			implementerContainer.handleData();
		}		
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public int getIntValue() {
		// count is an int, so the long, float, double and BigDecimal getters widen the same
		// number.
		return getConcreteRequiredImplementer().count;
	}

	@Override
	public long getLongValue() {
		return getConcreteRequiredImplementer().count;
	}

	@Override
	public float getFloatValue() {
		return getConcreteRequiredImplementer().count;
	}

	@Override
	public double getDoubleValue() {
		return getConcreteRequiredImplementer().count;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		return new BigDecimal(getConcreteRequiredImplementer().count);		
	}

	@Override
	protected Implementer createImplementer() {
		return new SumExpressionImplementer();
	}

	private SumExpressionImplementer getConcreteRequiredImplementer() {
		return (SumExpressionImplementer) getRequiredImplementer();
	}

	/**
	 * Counts only: every value handler, handleNull included, leaves count untouched.
	 */
	private static class SumExpressionImplementer implements Implementer {
		
		private int count;

		@Override
		public void handleData() {
			this.count++;
		}

		@Override
		public void handleInt(int value) {}

		@Override
		public void handleLong(long value) {}

		@Override
		public void handleFloat(float value) {}

		@Override
		public void handleDouble(double value) {}

		@Override
		public void handleBigDecimal(BigDecimal value) {}

		@Override
		public void handleNull() {}

	}

}
