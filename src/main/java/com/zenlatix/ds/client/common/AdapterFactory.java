package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

/**
 * Makes adapters of the given types for the objects of one class (and its subclasses); registered
 * with {@link AdapterManager#register(AdapterFactory)}.
 */
public abstract class AdapterFactory {

	private final Class adaptableClass;
	private final Class[] adapterTypes;

	/**
	 * @param adaptableClass the class of the objects this factory adapts
	 * @param adapterTypes the adapter types this factory makes
	 */
	protected AdapterFactory(Class adaptableClass, Class... adapterTypes) {
		Assert.notNull(adaptableClass, "adaptableClass");
		Assert.notNull(adapterTypes, "adapterTypes");
		this.adaptableClass = adaptableClass;
		// Copied so that a caller who later changes its own array cannot change which types this
		// factory claims.
		this.adapterTypes = adapterTypes.clone();
	}

	/**
	 * @return the class of the objects this factory adapts
	 */
	public Class getAdaptableClass() {
		return adaptableClass;
	}

	/**
	 * @return a copy of the adapter types this factory makes
	 */
	public Class[] getAdapterTypes() {
		return adapterTypes.clone();
	}

	/**
	 * @return whether this factory makes adapters of the type for the object
	 */
	public boolean canAdapt(Object object, Class adapterType) {
		if (object == null || !adaptableClass.isInstance(object)) {
			return false;
		}
		for (Class type : adapterTypes) {
			// A match needs the made type to be the wanted type or a subtype of it, so asking for
			// an interface finds a factory that makes an implementation.
			if (adapterType.isAssignableFrom(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param object an instance of the adaptable class
	 * @param adapterType one of the adapter types
	 * @return the adapter, or null
	 */
	public abstract Object getAdapter(Object object, Class adapterType) throws Exception;
}
