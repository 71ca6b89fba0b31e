package com.zenlatix.ds.common.kernel;

import java.rmi.Remote;

/**
 * Module interface of the module that exports the remote kernel; the web container's naming servlet
 * asks it for the object it hands out to clients at {@link WebNames#REMOTE_KERNEL_PATH}.
 */
public interface RemoteKernelProvider extends Module {

	/**
	 * @return the exported remote kernel, or null while the module is stopped
	 */
	Remote getRemoteKernel();
}
