/*
 * Value holder for byte data that accepts any object. toObject, getValue and bytesValue return it
 * unchanged, and every other typed accessor throws UnsupportedOperationException.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeValueObject_bytes extends RuntimeValueObject {

	private Object value;

	public RuntimeValueObject_bytes(Object value) {
		this.value = value;
	}

	public String toString() {

		// Returns null, not the text "null", when no value is held.
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	public Object toObject() {
		return value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getType() {
		// Fixed type code 5 identifying this holder's kind.
		return 5;
	}

	public boolean isNull() {
		return value == null;
	}

	public String stringValue() {
		throw new UnsupportedOperationException("stringValue");
	}

	public int intValue() {
		throw new UnsupportedOperationException("intValue");
	}

	public BigDecimal decimalValue() {
		throw new UnsupportedOperationException("decimalValue");
	}

	public long dateValue() {
		throw new UnsupportedOperationException("dateValue");
	}

	public boolean booleanValue() {
		throw new UnsupportedOperationException("booleanValue");
	}

	public Object bytesValue() {
		return value;
	}

	public Object xmlValue() {
		throw new UnsupportedOperationException("xmlValue");
	}

}
