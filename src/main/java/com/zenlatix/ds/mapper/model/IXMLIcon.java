/*
 * Gives an XML icon access to its parent ElementIcon and to its DataIcon.
 */
package com.zenlatix.ds.mapper.model;

public interface IXMLIcon {
	
	ElementIcon getParent();

	DataIcon getDataIcon();
	
}
