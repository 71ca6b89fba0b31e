/*
 * Script variable holding a byte array, with a default parsed from the definition text. valueOf
 * turns text into bytes by trying Base64 first and falling back to the UTF-8 bytes of the text
 * when decoding throws. toString goes the other way, encoding as Base64 with a UTF-8 decode as the
 * fallback. init only sets the default and does not call restore, so value stays null until
 * restore or a setValue runs. Null marks an unset variable; the array is exposed only by toObject,
 * getBytes, getValue and bytesValue, and the scalar accessors throw.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.util.Codec;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class RuntimeVariable_bytes extends RuntimeVariable {

	private static final long serialVersionUID = 6238631751139314676L;

	/**
	 * Null means unset, and isNull reads this directly.
	 */
	private byte[] value;

	private byte[] defaultValue;

	public static byte[] valueOf(String value) {
		if (value == null) {
			return null;
		}

		// Empty text is treated the same as null and gives no array.
		if (value.equals("")) {
			return null;
		}

		try {
			// Any exception from decoding is caught, so text that is not Base64 is kept as raw
			// bytes instead of failing.
			return Codec.Base64.decode(value);
		} catch (Exception e) {
			// not Base64; fall back to the raw UTF-8 bytes below
		}

		try {
			return value.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			// The charset named "UTF8" is looked up by name; if it cannot be found, the platform
			// default charset is used instead.
			return value.getBytes();
		}
	}

	/**
	 * @param script
	 * @param id
	 * @param name
	 */
	public RuntimeVariable_bytes(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	/**
	 * @see com.zenlatix.ds.script.runtime.RuntimeVariable#init(java.lang.String)
	 */
	public void init(String value) throws Exception {
		// Unlike the boolean and date variables, the default is not copied into value here.
		this.defaultValue = valueOf(value);
	}

	public void restore() {
		// The default array is assigned, not copied, so the current value and the default share
		// one array.
		this.value = this.defaultValue;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#toObject()
	 */
	public Object toObject() {
		return this.value;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if (this.value == null) {
			// A null array gives the empty string, so this never returns null.
			return "";
		}

		try {
			return Codec.Base64.encode(value);
		} catch (Exception e) {
			// encoding failed; fall back to a UTF-8 string below
		}

		try {
			return new String(value, "UTF8");
		} catch (UnsupportedEncodingException e) {
			return new String(value);
		}
	}

	/**
	 * @see com.zenlatix.ds.script.runtime.RuntimeVariable#setValue(java.lang.Object, RuntimeContext)
	 */
	public void setValue(Object value, RuntimeContext context) throws Exception {
		if (value == null) {
			this.value = null;
			context.variableSet(getID(), getName(), null);
		} else if (value instanceof byte[]) {
			setValue((byte[]) value, context);
		} else {
			// Other objects go through their text, so an empty String becomes null and Base64 text
			// is decoded.
			setValue(valueOf(value.toString()), context);
		}
	}

	public void setValue(byte[] value, RuntimeContext context) {
		this.value = value;
		// The array reference is stored and reported to the context as is.
		context.variableSet(getID(), getName(), value);
	}

	public Object getBytes() {
		return this.value;
	}

	public Object getValue() {
		return this.value;
	}

	/**
	 * @see com.zenlatix.ds.script.runtime.RuntimeVariable#getType()
	 */
	public int getType() {
		// Type code 5 is used only by this variable among the shown types.
		return 5;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#isNull()
	 */
	public boolean isNull() {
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
		return this.value;
	}

	/**
	 * @see com.zenlatix.ds.script.variable.Value#xmlValue()
	 */
	public Object xmlValue() {
		throw new UnsupportedOperationException("xmlValue");
	}

}
