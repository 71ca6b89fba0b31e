/*
 * Base for expressions whose result is a Date: getType reports 10, getStringValue formats
 * getDateValue through TableDataTypeUtil, and every other typed getter throws
 * CannotConnectException.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;

abstract class DateResultExpression implements IExpression {

	@Override
	public int getType() {
		return 10;
	}

	/**
	 * Each refused conversion passes its requested kind together with 10, the value getType
	 * returns; these getters are final, so subclasses cannot change the refusal.
	 */
	@Override
	public final int getIntValue() {
		throw new CannotConnectException(this, 2, 10);
	}

	@Override
	public final long getLongValue() {
		throw new CannotConnectException(this, 3, 10);
	}

	@Override
	public final float getFloatValue() {
		throw new CannotConnectException(this, 4, 10);
	}

	@Override
	public final double getDoubleValue() {
		throw new CannotConnectException(this, 5, 10);
	}

	@Override
	public final BigDecimal getBigDecimalValue() {
		throw new CannotConnectException(this, 6, 10);
	}

	/**
	 * Not final, so a subclass may supply its own text; by default the string is derived from
	 * getDateValue.
	 */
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

}
