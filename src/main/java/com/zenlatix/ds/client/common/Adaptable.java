package com.zenlatix.ds.client.common;

/**
 * An object that can hand out adapters (views, property sources, editors) of itself by type.
 */
public interface Adaptable {

	/**
	 * @param adapter the adapter type wanted
	 * @return the adapter, or null if none of that type is known for this object
	 */
	Object getAdapter(Class adapter) throws Exception;

	/**
	 * @param adapter the adapter type
	 * @return whether an adapter of that type is known for this object
	 */
	boolean hasAdapter(Class adapter);
}
