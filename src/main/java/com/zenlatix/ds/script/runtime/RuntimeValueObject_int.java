/*
 * Holds a mutable primitive int as a runtime value with type code 1, plus a boxed Integer used by
 * toObject. The boxed copy is filled lazily and is cleared by increment and setValue, so it always
 * matches the current int. The value is never null, and the decimal, date and boolean views are
 * all computed from the int.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeValueObject_int extends RuntimeValueObject {

	private int value;
	/**
	 * Cache of the boxed value; null means it is not yet built or is stale.
	 */
	private Integer valueObject;

	/**
	 * @param value
	 */
	public RuntimeValueObject_int(int value) {
		this.value = value;
		this.valueObject = null;
	}

	/**
	 * @param object
	 */
	public RuntimeValueObject_int(Integer object) {
		// A null Integer fails here with NullPointerException on unboxing, so this constructor
		// needs a non-null argument.
		this.value = object.intValue();
		this.valueObject = object;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return String.valueOf(this.value);
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#toObject()
	 */
	public Object toObject() {
		// The int is autoboxed only on first use after a change, then reused until the next
		// mutation.
		if (this.valueObject == null)
			this.valueObject = this.value;
		return this.valueObject;
	}

	public int getValue() {
		return value;
	}

	public int increment() {
		// The cache is cleared before the pre-increment, so toObject reflects the new value; for
		// example 4 becomes 5 and 5 is returned.
		valueObject = null;
		return ++value;
	}

	public void setValue(int value) {
		this.valueObject = null;
		this.value = value;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#getType()
	 */
	public int getType() {
		return 1;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#isNull()
	 */
	public boolean isNull() {
		return false;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#stringValue()
	 */
	public String stringValue() {
		return String.valueOf(this.value);
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#intValue()
	 */
	public int intValue() {
		return this.value;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#decimalValue()
	 */
	public BigDecimal decimalValue() {
		// An exact BigDecimal with scale 0, for example 7 gives 7.
		return new BigDecimal(value);
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#dateValue()
	 */
	public long dateValue() {
		// The int is widened to long and read as milliseconds, so 1000 is one second after the
		// epoch.
		return this.value;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#booleanValue()
	 */
	public boolean booleanValue() {
		return (this.value != 0);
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
		throw new UnsupportedOperationException("xmlValue");
	}

}
