/*
 * An unchecked IllegalStateException that serialize throws when the pool name is null or empty.
 */
package com.zenlatix.ds.script.share;

public class IllegalDataProcessingResourceConfigException extends IllegalStateException {

	public IllegalDataProcessingResourceConfigException(final String s) {
		super(s);
	}
}
