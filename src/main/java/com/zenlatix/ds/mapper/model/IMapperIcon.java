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

	/**
	 * @return whether this icon is on the output side of its mapping (an output element or
	 *         attribute, an output variable, an output handler or component property)
	 */
	default boolean isOutputIcon() {
		return this instanceof IOutputXMLIcon || this instanceof VariableOutputIcon
				|| this instanceof HandlerOutputIcon || this instanceof ComponentPropertyOutputIcon;
	}
}
