/*
 * Lets an implementer expose the VariableCategoryIcon it is grouped under on the output side.
 */
package com.zenlatix.ds.mapper.model;

public interface IOutputVariableCategory {
	VariableCategoryIcon getOutputVariableCategory();
}
