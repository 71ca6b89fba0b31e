/*
 * Subtype of IXMLIcon with no members. IMapperIcon.isOutputIcon counts any implementer as an
 * output icon.
 */
package com.zenlatix.ds.mapper.model;

public interface IOutputXMLIcon extends IXMLIcon {
}
