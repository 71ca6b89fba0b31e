/*
 * Divides one operand by another in the arithmetic type chosen by the base class, with the null
 * option deciding how null operands are handled. initUse records which operands take part, and
 * each toX method then either divides both, returns 0, or divides by a literal zero under CONVERT.
 * BigDecimal division uses the configured rounding mode, with an explicit scale only in scaling
 * mode 1.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * Divides the first argument by the second one.
 */
public final class DivideExpression extends ArithmeticExpression {

	/**
	 * Set by initUse: false means the operand is treated as absent for this evaluation.
	 */
	private boolean useLeft;
	private boolean useRight;

	public DivideExpression(Context context, String[] arguments) {
		super(context, arguments);
	}

	@Override
	public boolean isNull() {
		// EXCLUDE and CONVERT never report null; EXCEPTION throws naming the null side, numerator
		// checked first; any other option reports null when either operand is null.
		switch (nullOption) {
		case EXCLUDE:
		case CONVERT:
            return false;
		case EXCEPTION:
			if (left.isNull()) {
				throw new CalculationException(this, "numerator");
			} else if (right.isNull()) {
				throw new CalculationException(this, "denominator");
			}
            return false;
		}
		return left.isNull() || right.isNull();
	}

	@Override
	protected void initUse() {
		
		useLeft = true;
		useRight = true;
		
		// Both are used by default; EXCLUDE drops both when either is null, while CONVERT drops
		// each null operand on its own.
		switch (nullOption) {
		case EXCLUDE:
			if (left.isNull() ||right.isNull()) {
				useLeft = false;					
				useRight = false;					
			}
			break;
		case CONVERT:
			if (left.isNull()) {
				useLeft = false;				
			}
			if (right.isNull()) {
				useRight = false;	
			}			
			break;
		default:
			// nothing			
		}

	}

	@Override
	protected int toInt() {
		if (useLeft && useRight) {
			return left.getIntValue() / right.getIntValue();
		} else {
			// Under CONVERT a null numerator gives 0, e.g. null / 4 = 0, while a null denominator
			// is replaced by 0, so integer division throws ArithmeticException; other options
			// return 0.
			switch (nullOption) {
			case CONVERT:
				if (useRight) {
					return 0;
				} else
				if (useLeft) {
					return left.getIntValue() / 0;
				}
				return 0 / 0; // TODO ArithmeticException
			default:
				return 0;
			}
		}
	}

	@Override
	protected long toLong() {
		if (useLeft && useRight) {
			return left.getLongValue() / right.getLongValue();
		} else {
			switch (nullOption) {
			case CONVERT:
				if (useRight) {
					return 0;
				} else
				if (useLeft) {
					return left.getLongValue() / 0;
				}
				return 0 / 0; // TODO ArithmeticException
			default:
				return 0;
			}
		}
	}

	@Override
	protected float toFloat() {
		if (useLeft && useRight) {
			return left.getFloatValue() / right.getFloatValue();
		} else {
			switch (nullOption) {
			case CONVERT:
				if (useRight) {
					return 0;
				} else
				if (useLeft) {
					// Float division by zero does not throw: a null denominator yields infinity,
					// or NaN when the numerator is 0.
					return left.getFloatValue() / 0;
				}
				// Both operands null: the int expression 0 / 0 is evaluated and throws
				// ArithmeticException.
				return 0 / 0; // TODO ArithmeticException
			default:
				return 0;
			}
		}
	}

	@Override
	protected double toDouble() {
		if (useLeft && useRight) {
			return left.getDoubleValue() / right.getDoubleValue();
		} else {
			switch (nullOption) {
			case CONVERT:
				if (useRight) {
					return 0;
				} else
				if (useLeft) {
					// As with float, double division by a zero denominator yields infinity or NaN.
					return left.getDoubleValue() / 0;
				}
				return 0 / 0; // TODO ArithmeticException
			default:
				return 0;
			}
		}
	}

	@Override
	protected BigDecimal toBigDecimal() {
		if (useLeft && useRight) {
			// Scaling mode 1 fixes the result scale to specifiedScale; otherwise divide keeps the
			// dividend's scale, e.g. 10.00 / 3 gives 3.33 under HALF_UP.
			switch (scalingMode) {
			case 1: // specified scale
				return left.getBigDecimalValue().divide(
						right.getBigDecimalValue(), specifiedScale, roundingMode);
			default:
				return left.getBigDecimalValue().divide(
						right.getBigDecimalValue(), roundingMode);
			}			
		} else {
			switch (nullOption) {
			case CONVERT:
				if (useRight) {
					return new BigDecimal(0);
				} else
					if (useLeft) {
						// BigDecimal division by zero throws ArithmeticException.
						return left.getBigDecimalValue().divide(
								new BigDecimal(0));
					}
				// TODO ArithmeticException
				return new BigDecimal(0).divide(new BigDecimal(0));
			default:
				return new BigDecimal(0);
			}
		}
	}

}
