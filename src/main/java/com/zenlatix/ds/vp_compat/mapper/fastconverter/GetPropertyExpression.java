/*
 * Reads a named property of a named component from the processor context and converts it according
 * to a type code parsed from the second argument. No value is cached: every getter fetches the
 * value afresh, then switches on the type code to pick an accessor on Value or to throw.
 * Conversions the code does not support throw CannotConnectException, and text that fails to parse
 * throws CannotConvertException carrying the cause. Any code outside the listed cases, including
 * 8, throws IllegalStateException.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public final class GetPropertyExpression implements IExpression {
	
	private final MapperContext	context;
	private final String 		componentName;
	private final int 			type;
	private final String 		propertyName;
	
	/**
	 * The context must be a MapperContext or the cast throws; arguments are read by position as
	 * component name, type text and property name, so at least three are needed.
	 */
	public GetPropertyExpression(final Context context, final String[] arguments) {
		this.context = (MapperContext) context;
		this.componentName = arguments[0];
		this.type = TableDataTypeUtil.parseType(arguments[1]);
		this.propertyName = arguments[2];
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public boolean isNull() {
		// Fetches the value anew, apart from the fetch each getter makes, so the two calls are
		// separate lookups.
		return this.context.getProcessorContext().getValue(this.componentName, this.propertyName).isNull();
	}

	@Override
	public int getIntValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		// Codes 0 to 5 all read through intValue; code 6 truncates the decimal, so 1.9 gives 1.
		switch (this.type) {
		case 0:
			return value.intValue();
		case 1:
			return value.intValue();
		case 2:
			return value.intValue();
		case 3:
			return value.intValue();
		case 4:
			return value.intValue();
		case 5:
			return value.intValue();
		case 6:
			return value.decimalValue().intValue();
		case 7:
			// Each throw passes the case's own code and then 2; each other getter uses its own
			// fixed code instead (3 for long, 6 for BigDecimal, and so on).
			throw new CannotConnectException(this, 7, 2);
		case 9:
			try {
				// Text is parsed as a full decimal and then truncated, so "12.7" gives 12; text
				// that is not a number is wrapped in CannotConvertException.
				return new BigDecimal(value.stringValue()).intValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 2, e);
			}
		case 10:
			throw new CannotConnectException(this, 10, 2);
		case 11:
			throw new CannotConnectException(this, 11, 2);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public long getLongValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		switch (this.type) {
		// Codes 0 to 5 still read through intValue, so they never exceed the int range even in
		// this long getter.
		case 0:
			return value.intValue();
		case 1:
			return value.intValue();
		case 2:
			return value.intValue();
		case 3:
			return value.intValue();
		case 4:
			return value.intValue();
		case 5:
			return value.intValue();
		case 6:
			// Code 6 converts the full decimal to long, so values beyond the int range keep
			// their magnitude.
			return value.decimalValue().longValue();
		case 7:
			throw new CannotConnectException(this, 7, 3);
		case 9:
			try {
				// Like code 6, code 9 converts the full decimal to long, so large text
				// values keep their magnitude.
				return new BigDecimal(value.stringValue()).longValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 3, e);
			}
		case 10:
			throw new CannotConnectException(this, 10, 3);
		case 11:
			throw new CannotConnectException(this, 11, 3);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public float getFloatValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		switch (this.type) {
		// Codes 0 to 5 read through intValue and then widen, so any fraction is already gone
		// before the conversion to float.
		case 0:
			return value.intValue();
		case 1:
			return value.intValue();
		case 2:
			return value.intValue();
		case 3:
			return value.intValue();
		case 4:
			return value.intValue();
		case 5:
			return value.intValue();
		case 6:
			// Code 6 keeps its fraction, so 1.5 gives 1.5 here.
			return value.decimalValue().floatValue();
		case 7:
			throw new CannotConnectException(this, 7, 4);
		case 9:
			try {
				return new BigDecimal(value.stringValue()).floatValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 4, e);
			}
		case 10:
			throw new CannotConnectException(this, 10, 4);
		case 11:
			throw new CannotConnectException(this, 11, 4);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public double getDoubleValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		switch (this.type) {
		// Same split as the float getter: codes 0 to 5 widen an int, while codes 6 and 9 keep
		// their fraction.
		case 0:
			return value.intValue();
		case 1:
			return value.intValue();
		case 2:
			return value.intValue();
		case 3:
			return value.intValue();
		case 4:
			return value.intValue();
		case 5:
			return value.intValue();
		case 6:
			// As in the float getter, code 6 keeps its fraction.
			return value.decimalValue().doubleValue();
		case 7:
			throw new CannotConnectException(this, 7, 5);
		case 9:
			try {
				return new BigDecimal(value.stringValue()).doubleValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 5, e);
			}
		case 10:
			throw new CannotConnectException(this, 10, 5);
		case 11:
			throw new CannotConnectException(this, 11, 5);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		switch (this.type) {
		case 0:
			// new BigDecimal(int) is exact, so codes 0 to 5 give a decimal with scale 0.
			return new BigDecimal(value.intValue());
		case 1:
			return new BigDecimal(value.intValue());
		case 2:
			return new BigDecimal(value.intValue());
		case 3:
			return new BigDecimal(value.intValue());
		case 4:
			return new BigDecimal(value.intValue());
		case 5:
			return new BigDecimal(value.intValue());
		case 6:
			// Code 6 returns the decimal from Value as is, with no rescaling.
			return value.decimalValue();
		case 7:
			throw new CannotConnectException(this, 7, 6);
		case 9:
			try {
				// Parsed text keeps its written scale, so "1.50" stays 1.50 rather than 1.5.
				return new BigDecimal(value.stringValue());
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 6, e);
			}
		case 10:
			throw new CannotConnectException(this, 10, 6);
		case 11:
			throw new CannotConnectException(this, 11, 6);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public String getStringValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		switch (this.type) {
		case 0:
			return value.intValue() + "";
		case 1:
			return value.intValue() + "";
		case 2:
			return value.intValue() + "";
		case 3:
			return value.intValue() + "";
		case 4:
			return value.intValue() + "";
		case 5:
			return value.intValue() + "";
		case 6:
			// toPlainString avoids exponent notation, so a decimal of 1E+3 prints as "1000".
			return value.decimalValue().toPlainString();
		case 7:
			// Boolean values become "true" or "false" through string concatenation.
			return value.booleanValue() + "";
		case 9:
			return value.stringValue();
		case 10:
			// The long from dateValue is taken as a millisecond count and wrapped in a Date before
			// TableDataTypeUtil formats it; code 11 below likewise hands byte formatting to
			// TableDataTypeUtil.
			return TableDataTypeUtil.toString(new Date(value.dateValue()));
		case 11:
			try {
				return TableDataTypeUtil.toString((byte[]) value.bytesValue());
			} catch (ParseException e) {
				// A ParseException from formatting the bytes is wrapped with codes 11 and 9.
				throw new CannotConvertException(this, 11, 9, e);
			}
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public boolean getBooleanValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		// Only codes 7 and 9 yield a boolean; every numeric code throws instead of mapping zero to
		// false.
		switch (this.type) {
		case 0:
			throw new CannotConnectException(this, 0, 7);
		case 1:
			throw new CannotConnectException(this, 1, 7);
		case 2:
			throw new CannotConnectException(this, 2, 7);
		case 3:
			throw new CannotConnectException(this, 3, 7);
		case 4:
			throw new CannotConnectException(this, 4, 7);
		case 5:
			throw new CannotConnectException(this, 5, 7);
		case 6:
			throw new CannotConnectException(this, 6, 7);
		case 7:
			return value.booleanValue();
		case 9:
			// Boolean.valueOf is true only for "true" in any letter case; any other text,
			// including "yes", "1" or null, gives false rather than an error.
			return Boolean.valueOf(value.stringValue()).booleanValue();
		case 10:
			throw new CannotConnectException(this, 10, 7);
		case 11:
			throw new CannotConnectException(this, 11, 7);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public Date getDateValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		// Only codes 9 and 10 yield a date: 9 parses text with TableDataTypeUtil.parseDate and 10
		// wraps the millisecond count.
		switch (this.type) {
		case 0:
			throw new CannotConnectException(this, 0, 10);
		case 1:
			throw new CannotConnectException(this, 1, 10);
		case 2:
			throw new CannotConnectException(this, 2, 10);
		case 3:
			throw new CannotConnectException(this, 3, 10);
		case 4:
			throw new CannotConnectException(this, 4, 10);
		case 5:
			throw new CannotConnectException(this, 5, 10);
		case 6:
			throw new CannotConnectException(this, 6, 10);
		case 7:
			throw new CannotConnectException(this, 7, 10);
		case 9:
			try {
				return TableDataTypeUtil.parseDate(value.stringValue());
			} catch (ParseException e) {
				throw new CannotConvertException(this, 9, 10, e);
			}
		case 10:
			return new Date(value.dateValue());
		case 11:
			throw new CannotConnectException(this, 11, 10);
		default:
			throw new IllegalStateException("can't get value");
		}
	}

	@Override
	public byte[] getByteArrayValue() {
		Value value = this.context.getProcessorContext().getValue(this.componentName, this.propertyName);
		
		// Only codes 9 and 11 yield bytes: 9 parses text with TableDataTypeUtil.parseByteArray and
		// 11 casts the stored value to byte[].
		switch (this.type) {
		case 0:
			throw new CannotConnectException(this, 0, 11);
		case 1:
			throw new CannotConnectException(this, 1, 11);
		case 2:
			throw new CannotConnectException(this, 2, 11);
		case 3:
			throw new CannotConnectException(this, 3, 11);
		case 4:
			throw new CannotConnectException(this, 4, 11);
		case 5:
			throw new CannotConnectException(this, 5, 11);
		case 6:
			throw new CannotConnectException(this, 6, 11);
		case 7:
			throw new CannotConnectException(this, 7, 11);
		case 9:
			try {
				return TableDataTypeUtil.parseByteArray(value.stringValue());
			} catch (ParseException e) {
				throw new CannotConvertException(this, 9, 11, e);
			}
		case 10:
			throw new CannotConnectException(this, 10, 11);
		case 11:
			// The cast throws ClassCastException if the stored value is not a byte[].
			return (byte[]) value.bytesValue();
		default:
			throw new IllegalStateException("can't get value");
		}
	}

}
