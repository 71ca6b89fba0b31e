/*
 * Holds an arbitrary object as a runtime value with type code 6. toObject, getValue and xmlValue
 * all hand back the same reference unchanged. setValue can replace it at any time, including with
 * null, which isNull then reports. Every scalar accessor throws UnsupportedOperationException.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeValueObject_xml extends RuntimeValueObject {

	/**
	 * Not final, unlike the date wrapper, because setValue replaces it.
	 */
	private Object value;

	/**
	 * @param value
	 */
	public RuntimeValueObject_xml(Object value) {
		this.value = value;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null object gives a null String, not the text "null".
		return this.value == null ? null : this.value.toString();
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#toObject()
	 */
	public Object toObject() {
		return this.value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#getType()
	 */
	public int getType() {
		return 6;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#isNull()
	 */
	public boolean isNull() {
		// Depends only on the current reference, so it tracks the last setValue.
		return this.value == null;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#stringValue()
	 */
	public String stringValue() {
		throw new UnsupportedOperationException("stringValue");
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#intValue()
	 */
	public int intValue() {
		throw new UnsupportedOperationException("intValue");
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#decimalValue()
	 */
	public BigDecimal decimalValue() {
		throw new UnsupportedOperationException("decimalValue");
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#dateValue()
	 */
	public long dateValue() {
		throw new UnsupportedOperationException("dateValue");
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#booleanValue()
	 */
	public boolean booleanValue() {
		throw new UnsupportedOperationException("booleanValue");
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#bytesValue()
	 */
	public Object bytesValue() {
		throw new UnsupportedOperationException("bytesValue");
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#xmlValue()
	 */
	public Object xmlValue() {
		return this.value;
	}

}
