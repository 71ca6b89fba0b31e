package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataType;
import com.zenlatix.ds.client.common.Status;

import java.io.Serializable;

/**
 * Serializable because it inherits every optimizer interface, so all icons must implement every
 * expression method.
 */
public interface IMapperIcon extends Serializable
									, IMapperModel
									, TableDataType
									, ITable2TableOptimizerableIcon
									, IXML2XMLOptimizerableIcon
									, IVariablesOptimizerableIcon
									, IMergeOptimizerableIcon {
	void setComment(String value);

	String getComment();

	/**
	 * The no-argument check is separate from the positional one below.
	 */
	Status canAddLink();

	/**
	 * Intended to be consulted before addLink with the same source and position.
	 */
	Status canAddLink(IMapperIcon source, int inputPosition);

	void addLink(IMapperIcon source, int inputPosition);

	/**
	 * Same as the two-argument addLink but places the link on a given layer.
	 */
	void addLink(IMapperIcon source, int inputPosition, Layer layer);

	Link[] getOutputLinks();

	Link[] getInputLinks();
	
	String toSimplePath();
}
