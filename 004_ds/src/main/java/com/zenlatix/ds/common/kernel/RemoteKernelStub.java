package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The default implementation of the RemoteKernel.
 */
public abstract class RemoteKernelStub extends UnicastRemoteObject implements RemoteKernel {

	/**
	 * Constructs a new RemoteKernelStub
	 */
	protected RemoteKernelStub() throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
	}

	/** {@inheritDoc} */
	public void ping() {
		// Does nothing.
	}

}
