/*
 * Checked exception whose message is the literal text value directly followed by the given value,
 * with no separator; for example "abc" gives "valueabc".
 */
package com.zenlatix.ds.vp.mapper.merge;

public class KeyNotFoundForValueException extends Exception{

	private static final long serialVersionUID = -7729513210498542645L;
	
	public KeyNotFoundForValueException(String value) {
		super("value" + value);
	}

}
