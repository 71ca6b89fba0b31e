package com.zenlatix.ds.common.kernel.modules;

import java.net.InetAddress;

/**
 * The node (process) a kernel runs in.
 */
public interface NodeModule {

	/**
	 * Returns the address of the node's host.
	 */
	InetAddress getInetAddress();
}
