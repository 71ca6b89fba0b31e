package com.zenlatix.ds.designer.model.mapper;

/**
 * Mapper Factory
 */
public interface IMapperFactory {
}
