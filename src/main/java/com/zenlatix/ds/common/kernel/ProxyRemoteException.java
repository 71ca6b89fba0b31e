package com.zenlatix.ds.common.kernel;

import java.rmi.RemoteException;

/**
 * Unchecked wrapper of a {@link RemoteException} thrown by a module proxy whose interface method does not
 * declare RemoteException.
 */
public class ProxyRemoteException extends RuntimeException {

	private static final long serialVersionUID = 3960389406616917466L;

	/**
	 * Constructs a new ProxyRemoteException.
	 * 
	 * @param cause the communication failure
	 */
	public ProxyRemoteException(RemoteException cause) {
		// Unchecked, so proxy methods can throw it without declaring RemoteException.
		super(cause);
	}
}
