package com.zenlatix.ds.mapper.gui;

/**
 * Interface for Mapper components.
 * 
 */
interface IMapperComponent {
}
