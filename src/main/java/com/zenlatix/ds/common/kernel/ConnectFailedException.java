package com.zenlatix.ds.common.kernel;

import java.rmi.RemoteException;

/**
 * Thrown by a module proxy when the connection to the server cannot be made.
 */
public class ConnectFailedException extends ProxyRemoteException {

	private static final long serialVersionUID = -5519023719462012844L;

	/**
	 * Constructs a new ConnectFailedException.
	 * 
	 * @param cause the communication failure
	 */
	public ConnectFailedException(RemoteException cause) {
		// As a ProxyRemoteException, it is also caught by handlers of that type.
		super(cause);
	}
}
