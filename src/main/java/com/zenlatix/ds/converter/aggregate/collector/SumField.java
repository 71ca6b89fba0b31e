/*
 * Sums values as BigDecimal, starting from zero, with a compare-and-set loop so concurrent collect
 * calls add safely. With no values collected the result is zero.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

class SumField extends AccumulatingField {

	SumField() {
		super(new BigDecimalAccumulator());
	}

	private static class BigDecimalAccumulator implements ValueAccumulator {

		private final Function<Object, BigDecimal> conv;

		private final AtomicReference<BigDecimal> result = new AtomicReference<>(BigDecimal.ZERO);

		BigDecimalAccumulator() {
			// A BigDecimal is used as it is, and anything else is turned into text and parsed.
			// Unparseable text surfaces as a RuntimeException.
			this.conv = o -> {
				if (o instanceof BigDecimal) {
					return (BigDecimal) o;
				} else {
					try {
						return new BigDecimal(TableDataTypeUtil.toString(o));
					} catch (final Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
		}

		@Override
		public void accumulate(final Object value) {
			final BigDecimal decimalValue = this.conv.apply(value);
			// BigDecimal.equals checks scale, so only an exact zero such as "0" is skipped. "0.00"
			// is still added and widens the scale: 1.5 plus 0.00 gives 1.50.
			if (BigDecimal.ZERO.equals(decimalValue)) {
				return;
			}
			BigDecimal oldValue;
			BigDecimal newValue;
			do {
				oldValue = this.result.get();
				newValue = oldValue.add(decimalValue);
			} while (!this.result.compareAndSet(oldValue, newValue));
		}

		@Override
		public Object getResult() {
			return this.result.get();
		}
	}

}
