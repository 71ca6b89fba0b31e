package com.zenlatix.ds.common.kernel.modules;

/**
 * Module type under which the callback manager is registered; its server side is
 * {@link com.zenlatix.ds.common.kernel.modules.server.DataSpiderCallbackManager}.
 */
public interface CallbackManager {
}
