/*
 * Registers the global schema adapter factory with AdapterManager.
 */
package com.zenlatix.ds.studio.adapter;

import com.zenlatix.ds.client.common.AdapterManager;

public class AdapterInitializer {

	public static void initialize() {
		AdapterManager.register(new GlobalSchemaAdapterFactory());
	}
}
