package com.zenlatix.ds.common.fw.util;

/**
 * An opaque key handed out by {@link ObjectReference}; two keys are equal only if they are the
 * same object.
 */
public final class KeyObject {

	/**
	 * Makes a new key, distinct from every other.
	 */
	public KeyObject() {
	}
}
