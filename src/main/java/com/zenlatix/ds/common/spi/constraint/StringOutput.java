package com.zenlatix.ds.common.spi.constraint;

/**
 * An instnace of this class is generated to a single string output value.
 * This class represents the  ValueConstraint that is an Output 
 * value type.   
 */
public class StringOutput extends OutputValueConstraint{
	private static final long serialVersionUID = -1116989697639416673L;

	/**
	 * wrapper constructor(super class)  
	 * @param key the key of the OutputValueConstraint
	 */
	public StringOutput(String key){
		// Adds only a type that marks a string output value.
		super(key); 
	}

}
