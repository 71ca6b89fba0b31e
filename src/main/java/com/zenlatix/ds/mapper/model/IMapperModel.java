/*
 * Marks a client model that returns its Mapping through getMapping.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.IClientModel;

public interface IMapperModel extends IClientModel {
	Mapping getMapping();
}
