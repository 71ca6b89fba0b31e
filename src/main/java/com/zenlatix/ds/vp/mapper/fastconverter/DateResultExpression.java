/*
 * Base for expressions whose result is a Date. getDateValue takes the output of the subclass's
 * getExpressionIO, logs the input and output through it, and returns the date; getStringValue
 * formats that same date. Integer, decimal, boolean and byte-array access throw
 * CannotConnectException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.Date;

abstract class DateResultExpression extends AbstractExpression {

	protected DateResultExpression(Context context) {
		super(context);
	}

	@Override
	public int getType() {
		return 10;
	}

	@Override
	public final int getIntValue() {
		throw new CannotConnectException(this, 2, 10);
	}

	@Override
	public final BigDecimal getBigDecimalValue() {
		throw new CannotConnectException(this, 6, 10);
	}

	@Override
	public String getStringValue() {
		return TableDataTypeUtil.toString(getDateValue());
	}

	@Override
	public boolean getBooleanValue() {
		throw new CannotConnectException(this, 7, 10);
	}

	@Override
	public byte[] getByteArrayValue() {
		throw new CannotConnectException(this, 11, 10);
	}

	@Override
	public Date getDateValue() {
		ExpressionIO<?, Date> expressionIO = getExpressionIO();
		Date result = expressionIO.getOutput();
		expressionIO.log(this);
		return result;
	}

	protected ExpressionIO<?, Date> getExpressionIO() {
		// Subclasses must override either this method or getDateValue; otherwise every value
		// access fails here.
		throw new UnsupportedOperationException("Either getExpressionIO() or getDateValue() must be overridden.");
	}
}
