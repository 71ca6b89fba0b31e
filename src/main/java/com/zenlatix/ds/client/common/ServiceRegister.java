package com.zenlatix.ds.client.common;

/**
 * Registers client services under the interface they are looked up by (see {@link Services}).
 */
public interface ServiceRegister {

	/**
	 * @param serviceClass the interface the service is found by
	 * @param service the service; it replaces one registered under the same interface
	 */
	void register(Class serviceClass, Service service);
}
