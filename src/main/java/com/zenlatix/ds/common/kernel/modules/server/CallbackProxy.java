/*
 * Contract for adding and removing client listener proxies and for fetching a listener facade
 * typed only as Object.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;

public interface CallbackProxy {
	public void addClient(ModuleEventListenerProxy client);
	public void removeClient(ModuleEventListenerProxy client);
	public Object getListenerFacade();
}
