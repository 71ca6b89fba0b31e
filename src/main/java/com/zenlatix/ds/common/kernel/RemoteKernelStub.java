package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.RMIPortConfiguration;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * The default implementation of the RemoteKernel.
 */
public abstract class RemoteKernelStub extends UnicastRemoteObject implements RemoteKernel {

	/**
	 * Constructs a new RemoteKernelStub
	 */
	protected RemoteKernelStub() throws RemoteException {
		// Exports the object on the configured RMI port during construction. A failed export
		// throws RemoteException.
		super(RMIPortConfiguration.getRMIPort());
	}

	/**
	 * Constructs a new RemoteKernelStub exported with the given socket factories (for example, one that
	 * listens on one address only).
	 */
	protected RemoteKernelStub(RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
		// Same port as the other constructor; only the sockets differ.
		super(RMIPortConfiguration.getRMIPort(), csf, ssf);
	}

	/** {@inheritDoc} */
	public void ping() {
		// Does nothing.
	}

}
