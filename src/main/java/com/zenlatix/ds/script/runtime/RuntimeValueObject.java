package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.variable.Value;

import java.io.Serializable;

/**
 * A value a runtime component holds as its result data (read by other components as
 * <code>component:name</code>).
 */
public abstract class RuntimeValueObject implements Value, Serializable {

	/**
	 * Fixed serial UID; changing it breaks deserialization of value objects stored earlier.
	 */
	private static final long serialVersionUID = -2119435981213640713L;

	/**
	 * @return the value as a plain Java object (Integer, String, Date ...), or null
	 */
	public abstract Object toObject();
}
