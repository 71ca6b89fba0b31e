package com.zenlatix.ds.studio.pe;

/**
 * The properties of a component, resource or operation as the property editors see them: groups
 * (one tab each) of value holders.
 */
public interface ConfigElementConfigurator {

	/**
	 * @return the keys of the parameter groups, in display order
	 */
	String[] getGroupKeys() throws Exception;

	/**
	 * @param groupKey the key of a group
	 * @return the label of the group, or null for an unknown key
	 */
	String getLabel(String groupKey) throws Exception;

	/**
	 * @param groupKey the key of a group
	 * @return the value holders of the group's properties
	 */
	PropertyValueHolder[] getPropertyValueHolders(String groupKey) throws Exception;
}
