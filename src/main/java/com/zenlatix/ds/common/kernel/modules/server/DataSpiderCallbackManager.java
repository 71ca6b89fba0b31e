/*
 * Server-side callback module that adds a factory for CallbackProxy instances built from a class
 * and a class loader.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.CallbackManager;

public interface DataSpiderCallbackManager extends CallbackManager, ServerModule {
	CallbackProxy newCallbackProxy(Class clazz, ClassLoader loader);
}
