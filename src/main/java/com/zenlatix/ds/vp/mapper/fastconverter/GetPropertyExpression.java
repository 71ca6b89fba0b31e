/*
 * Reads one property of a named component from the mapper's processor context and converts it by a
 * type code declared in the arguments, not by the runtime value. The constructor takes the
 * component name, the type text parsed by TableDataTypeUtil.parseType, and the property name, in
 * that order. Every getter fetches the Value anew and then switches on the declared code.
 * Supported pairs convert, impossible pairs throw CannotConnectException and failed parses throw
 * CannotConvertException. Any code without a case, such as 8, throws IllegalStateException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public final class GetPropertyExpression implements IExpression {
	private final MapperContext context;
	private final String componentName;
	/**
	 * Declared type code, fixed at construction and used by every getter's switch.
	 */
	private final int type;
	private final String propertyName;

	public GetPropertyExpression(final Context context, final String[] arguments) {
		// A context that is not a MapperContext fails here with ClassCastException.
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
		return this.context.getProcessorContext().getValue(this.componentName,
				this.propertyName).isNull();
	}

	@Override
	public int getIntValue() {
		final Value value = this.context.getProcessorContext().getValue(
				this.componentName, this.propertyName);
		// Codes 0 to 5 read intValue directly. Code 6 goes through decimalValue and
		// BigDecimal.intValue, which drops the fraction, so 7.9 gives 7.
		switch (this.type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			return value.intValue();
		case 6:
			return value.decimalValue().intValue();
		case 7:
			throw new CannotConnectException(this, 7, 2);
		case 10:
			throw new CannotConnectException(this, 10, 2);
		case 9:
			try {
				// Code 9 parses the stored text as a decimal first, so "12.5" gives 12. Text such
				// as "abc" raises NumberFormatException, which is rewrapped with codes 9 and 2.
				return new BigDecimal(value.stringValue()).intValue();
			} catch (final NumberFormatException e) {
				throw new CannotConvertException(this, 9, 2, e);
			}
		case 11:
			throw new CannotConnectException(this, 11, 2);
		default:
			throw new IllegalStateException("can't get value"); //$NON-NLS-1$
		}
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		final Value value = this.context.getProcessorContext().getValue(
				this.componentName, this.propertyName);
		switch (this.type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Unlike getIntValue, code 6 shares this branch with 0 to 5 because all of them read
			// decimalValue and keep the fraction.
			return value.decimalValue();
		case 7:
			throw new CannotConnectException(this, 7, 6);
		case 10:
			throw new CannotConnectException(this, 10, 6);
		case 9:
			try {
				return new BigDecimal(value.stringValue());
			} catch (final NumberFormatException e) {
				throw new CannotConvertException(this, 9, 6, e);
			}
		case 11:
			throw new CannotConnectException(this, 11, 6);
		default:
			throw new IllegalStateException("can't get value"); //$NON-NLS-1$
		}
	}

	@Override
	public String getStringValue() {
		final Value value = this.context.getProcessorContext().getValue(
				this.componentName, this.propertyName);
		switch (this.type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// toPlainString avoids exponent notation, so a value of 1E+3 yields "1000".
			return value.decimalValue().toPlainString();
		case 7:
			// Concatenation turns the boolean into "true" or "false".
			return "" + value.booleanValue();
		case 10:
			// dateValue is taken as epoch milliseconds for new Date(long) and then formatted by
			// TableDataTypeUtil.
			return TableDataTypeUtil.toString(new Date(value.dateValue()));
		case 9:
			return value.stringValue();
		case 11:
			try {
				return TableDataTypeUtil.toString((byte[]) value.bytesValue());
			} catch (final ParseException e) {
				// A byte formatting failure is reported with target code 9, the code whose branch
				// returns stringValue directly.
				throw new CannotConvertException(this, 11, 9, e);
			}
		default:
			throw new IllegalStateException("can't get value"); //$NON-NLS-1$
		}
	}

	@Override
	public boolean getBooleanValue() {
		final Value value = this.context.getProcessorContext().getValue(
				this.componentName, this.propertyName);
		// Only codes 7 and 9 yield a boolean. Codes 0 to 6, 10 and 11 throw CannotConnectException
		// with 7 as the second code.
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
		case 10:
			throw new CannotConnectException(this, 10, 7);
		case 9:
			// Boolean.valueOf is true only for "true" in any letter case. "yes", "1" or a null
			// string all give false rather than an error.
			return Boolean.valueOf(value.stringValue());
		case 11:
			throw new CannotConnectException(this, 11, 7);
		default:
			throw new IllegalStateException("can't get value"); //$NON-NLS-1$
		}
	}

	@Override
	public Date getDateValue() {
		final Value value = this.context.getProcessorContext().getValue(
				this.componentName, this.propertyName);
		// Only codes 10 and 9 produce a date, and a failed parse of the text is rewrapped with
		// codes 9 and 10.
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
		case 10:
			return new Date(value.dateValue());
		case 9:
			try {
				return TableDataTypeUtil.parseDate(value.stringValue());
			} catch (final ParseException e) {
				throw new CannotConvertException(this, 9, 10, e);
			}
		case 11:
			throw new CannotConnectException(this, 11, 10);
		default:
			throw new IllegalStateException("can't get value"); //$NON-NLS-1$
		}
	}

	@Override
	public byte[] getByteArrayValue() {
		final Value value = this.context.getProcessorContext().getValue(
				this.componentName, this.propertyName);
		// Only codes 9 and 11 produce bytes: 11 casts the stored object, and 9 parses the text
		// with TableDataTypeUtil.parseByteArray.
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
		case 10:
			throw new CannotConnectException(this, 10, 11);
		case 9:
			try {
				return TableDataTypeUtil.parseByteArray(value.stringValue());
			} catch (final ParseException e) {
				throw new CannotConvertException(this, 9, 11, e);
			}
		case 11:
			return (byte[]) value.bytesValue();
		default:
			throw new IllegalStateException("can't get value"); //$NON-NLS-1$
		}
	}
}
