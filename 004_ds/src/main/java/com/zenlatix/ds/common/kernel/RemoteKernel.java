package com.zenlatix.ds.common.kernel;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface of a kernel, exported to clients in other processes.
 * 
 * @see RemoteKernelStub
 */
public interface RemoteKernel extends Remote {

	/**
	 * Checks that the kernel is reachable.
	 */
	void ping() throws RemoteException;
}
