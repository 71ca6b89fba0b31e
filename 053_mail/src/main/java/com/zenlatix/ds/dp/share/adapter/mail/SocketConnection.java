package com.zenlatix.ds.dp.share.adapter.mail;

/**
 * A connection to a mail server whose liveness a resource can check before handing it out again.
 */
public interface SocketConnection {

	/**
	 * Returns whether the connection to the server is still open.
	 */
	public boolean isConnected();
}
