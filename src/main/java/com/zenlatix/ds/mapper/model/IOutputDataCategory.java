/*
 * Lets an implementer expose the DataCategoryIcon it is grouped under on the output side.
 */
package com.zenlatix.ds.mapper.model;

public interface IOutputDataCategory {
	DataCategoryIcon getOutputDataCategory();
}
