/*
 * Wraps a primitive boolean as component result data; as a Value it reads as "true"/"false", 1/0
 * or decimal one/zero, while date, bytes and XML reads throw UnsupportedOperationException.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

/**
 * Boolean holder with type code 4; it is never null.
 */
public class RuntimeValueObject_boolean extends RuntimeValueObject {

	private static final long serialVersionUID = 6155024963232358571L;

	private final boolean value;

	public RuntimeValueObject_boolean(boolean value) {
		this.value = value;
	}

	/**
	 * @param object the value; a null Boolean throws NullPointerException
	 */
	public RuntimeValueObject_boolean(Boolean object) {
		this.value = object.booleanValue();
	}

	public String toString() {
		return String.valueOf(value);
	}

	public Object toObject() {
		// Boolean.valueOf returns the shared Boolean.TRUE or Boolean.FALSE instance.
		return Boolean.valueOf(value);
	}

	public boolean getValue() {
		return value;
	}

	public int getType() {
		// Code 4 is the boolean code in Value's type table.
		return 4;
	}

	public boolean isNull() {
		// A primitive field cannot be null, so neither can this holder.
		return false;
	}

	public String stringValue() {
		return String.valueOf(value);
	}

	/**
	 * @return 1 for true, 0 for false
	 */
	public int intValue() {
		return value ? 1 : 0;
	}

	public BigDecimal decimalValue() {
		// Matches intValue: true gives BigDecimal.ONE, false BigDecimal.ZERO.
		return value ? BigDecimal.ONE : BigDecimal.ZERO;
	}

	public long dateValue() {
		throw new UnsupportedOperationException("dateValue");
	}

	public boolean booleanValue() {
		return value;
	}

	public Object bytesValue() {
		throw new UnsupportedOperationException("bytesValue");
	}

	public Object xmlValue() {
		throw new UnsupportedOperationException("xmlValue");
	}
}
