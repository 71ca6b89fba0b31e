/*
 * Lets an implementer expose the DataCategoryIcon it is grouped under on the input side.
 */
package com.zenlatix.ds.mapper.model;

public interface IInputDataCategory {
	DataCategoryIcon getInputDataCategory();
}
