package com.zenlatix.ds.common.spi.constraint;

/**
 * An instance of this class is generated to a single Output value.
 * This class represents the ValueConstraint that is an output 
 * value type.
 */
public class OutputValueConstraint extends ValueConstraint{

	private static final long serialVersionUID = -8610291431512425851L;

	/**
	 * Tha OutputValueConstraint constructor with key
	 * @param key the key of ValueConstraint
	 */
	public OutputValueConstraint(String key){
		// Adds only a type, so an output value can be told apart from an input value.
		super(key);
	}

}
