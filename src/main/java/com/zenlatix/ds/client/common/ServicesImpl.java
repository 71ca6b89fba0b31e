package com.zenlatix.ds.client.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The services of one client window: a map from interface to service, filled with
 * {@link #register(Class, Service)} and read with {@link #find(Class)}.
 */
public class ServicesImpl implements Services, ServiceRegister {

	private final Map<Class, Service> services = new HashMap<Class, Service>();

	public synchronized void register(Class serviceClass, Service service) {
		services.put(serviceClass, service);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends Service> T find(Class<T> serviceClass) {
		// The cast is unchecked: register does not check that the service implements serviceClass,
		// so a mismatch throws ClassCastException at the caller.
		return (T) services.get(serviceClass);
	}
}
