package com.zenlatix.ds.common.kernel;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote side of a {@link ModuleEventListener}: forwards a listener call to the listener's VM.
 */
public interface RemoteModuleEventListener extends Remote {

	/**
	 * Calls a method of the listener.
	 * 
	 * @param methodKey the method, as made by {@link RemoteModuleEventListenerImpl#toMethodKey(java.lang.reflect.Method)}
	 * @param param the marshalled argument array
	 * @return the marshalled return value
	 * @exception NoSuchMethodException if the listener has no such method
	 * @exception RemoteKernelInternalException if the listener method failed
	 */
	RemoteKernelMarshalledObject invoke(String methodKey, RemoteKernelMarshalledObject param) throws NoSuchMethodException,
			RemoteKernelInternalException, RemoteException;
}
