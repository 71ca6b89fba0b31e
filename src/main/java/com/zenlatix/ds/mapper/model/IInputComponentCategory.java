/*
 * Lets an implementer expose the ComponentCategoryIcon it is grouped under on the input side.
 */
package com.zenlatix.ds.mapper.model;

public interface IInputComponentCategory {
	ComponentCategoryIcon getInputComponentCategory();
}
