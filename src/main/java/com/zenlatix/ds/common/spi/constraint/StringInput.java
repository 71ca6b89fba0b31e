package com.zenlatix.ds.common.spi.constraint;

/**
 * An instnace of this class is generated to a single string input value.
 * This class represents the  ValueConstraint that is an Input 
 * value type.   
 */
public class StringInput extends InputValueConstraint{

	private static final long serialVersionUID = -6602925275618798892L;

	/**
	 * wrapper constructor(super class)  
	 * @param key the key of the InputValueConstraint
	 */
	public StringInput(String key){
		// Adds only a type that marks a string input value.
		super(key);
	}

}
