/*
 * Counts records. handleData forwards to every container in keyToImplementerContainer, and a
 * CountExpressionImplementer adds one for each handleData call it receives while ignoring all
 * value callbacks. getIntValue and getBigDecimalValue read the count from the implementer returned
 * by getRequiredImplementer and log it.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * Returns the record count.
 */
public final class CountExpression extends CollectionExpression {

	public CountExpression(Context expContext, String[] arguments) {
		super(expContext, arguments);
	}

	@Override
	public void handleData() {
		for (CollectionExpression.ImplementerContainer container : keyToImplementerContainer.values()) {
			container.handleData();
		}
	}

	@Override
	protected Implementer createImplementer() {
		return new CountExpressionImplementer();
	}

	private CountExpressionImplementer getConcreteRequiredImplementer() {
		return (CountExpressionImplementer) getRequiredImplementer();
	}

	@Override
	public boolean isNull() {
		// A count always exists, so the result is never null, even before any record arrives
		// (count 0).
		return false;
	}

	@Override
	public int getIntValue() {
		int result = getConcreteRequiredImplementer().count;
		log(result);
		return result;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		BigDecimal result = new BigDecimal(getConcreteRequiredImplementer().count);
		log(result);
		return result;
	}

	private static class CountExpressionImplementer implements Implementer {

		/**
		 * Starts at 0 and is only ever incremented here, so it grows for the life of the
		 * implementer.
		 */
		private int count;

		public void handleData() {
			count++;
		}

		public void handleInt(int anValue) {
		}

		public void handleDouble(double anValue) {
		}

		public void handleFloat(float anValue) {
		}

		public void handleLong(long anValue) {
		}

		public void handleBigDecimal(BigDecimal anValue) {
		}

		public void handleNull() {
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("CountExpression.DisplayName"); //$NON-NLS-1$
	}
}
