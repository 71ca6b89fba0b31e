/*
 * Lets an implementer expose the VariableCategoryIcon it is grouped under on the input side.
 */
package com.zenlatix.ds.mapper.model;

public interface IInputVariableCategory {
	VariableCategoryIcon getInputVariableCategory();	
}
