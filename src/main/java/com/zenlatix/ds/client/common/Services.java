package com.zenlatix.ds.client.common;

/**
 * Looks up the client services by the interface they were registered under.
 */
public interface Services {

	/**
	 * @param serviceClass the interface the service was registered under
	 * @return the service, or null if none is registered under that interface
	 */
	<T extends Service> T find(Class<T> serviceClass);
}
