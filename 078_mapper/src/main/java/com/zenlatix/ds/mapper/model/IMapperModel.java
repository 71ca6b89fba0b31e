package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.gui.core.model.IClientModel;

/**
 * Mapper-side client model that can reach its owning Mapping.
 */
public interface IMapperModel extends IClientModel {
	Mapping getMapping();
}
