package com.zenlatix.ds.client.common;

/**
 * Makes adapters for one object only; added to a model with addObjectAdapterFactory and asked
 * before the class-wide factories of {@link AdapterManager}.
 */
public interface ObjectAdapterFactory {

	/**
	 * @return whether this factory makes an adapter of the type
	 */
	boolean hasAdapter(Class adapter);

	/**
	 * @return the adapter of the type, or null
	 */
	Object getAdapter(Class adapterType) throws Exception;
}
