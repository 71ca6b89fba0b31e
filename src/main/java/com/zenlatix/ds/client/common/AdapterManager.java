package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * The registry of the class-wide adapter factories. A later registration for the same class is
 * asked first, and a factory for a subclass before one for its superclass only by registration
 * order.
 */
public final class AdapterManager {

	private static final List<AdapterFactory> factories = new ArrayList<AdapterFactory>();

	private AdapterManager() {
	}

	/**
	 * Registers a factory.
	 */
	public static synchronized void register(AdapterFactory factory) {
		Assert.notNull(factory, "factory");
		// Inserting at the front makes the latest registration the first one asked, so it can
		// override an earlier factory for the same class.
		factories.add(0, factory);
	}

	/**
	 * Removes a registered factory.
	 */
	public static synchronized void unregister(AdapterFactory factory) {
		factories.remove(factory);
	}

	/**
	 * @return whether a registered factory makes an adapter of the type for the object
	 */
	public static boolean hasAdapter(Object object, Class adapterType) {
		// This only checks canAdapt, so it can be true while getAdapter still returns null because
		// every matching factory gave null.
		return findFactory(object, adapterType) != null;
	}

	/**
	 * @return the adapter of the type for the object from the first factory that makes one, or
	 *         null if no factory does
	 */
	public static Object getAdapter(Object object, Class adapterType) throws Exception {
		for (AdapterFactory factory : snapshot()) {
			if (factory.canAdapt(object, adapterType)) {
				Object adapter = factory.getAdapter(object, adapterType);
				if (adapter != null) {
					return adapter;
				}
			}
		}
		return null;
	}

	private static AdapterFactory findFactory(Object object, Class adapterType) {
		for (AdapterFactory factory : snapshot()) {
			if (factory.canAdapt(object, adapterType)) {
				return factory;
			}
		}
		return null;
	}

	/**
	 * Callers iterate over this copy outside the lock, so factories may register or unregister
	 * while an adapter is being made.
	 */
	private static synchronized AdapterFactory[] snapshot() {
		return factories.toArray(new AdapterFactory[factories.size()]);
	}
}
