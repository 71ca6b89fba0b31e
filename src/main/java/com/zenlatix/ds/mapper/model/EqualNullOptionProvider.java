/*
 * Null-option provider holding one flag, fixed at construction and read through isEqual.
 */
package com.zenlatix.ds.mapper.model;

public abstract class EqualNullOptionProvider extends NullOptionType.Provider {

	private final boolean equal;

	public EqualNullOptionProvider(boolean equal) {
		this.equal = equal;
	}

	public boolean isEqual() {
		return equal;
	}

}
