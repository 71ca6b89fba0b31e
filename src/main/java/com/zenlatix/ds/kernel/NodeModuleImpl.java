package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.NodeModule;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The node module of a process (named by the Bootstrap's nodeModuleName, such as "dsstudio_node"): the
 * first module the kernel loads, standing for the process itself.
 */
public class NodeModuleImpl implements NodeModule, ModuleComponent {

	private ModuleContext context;

	/**
	 * Returns the context of this module.
	 */
	protected ModuleContext getContext() {
		return context;
	}

	/**
	 * Returns the kernel this node module belongs to.
	 */
	protected Kernel getKernel() {
		// The cast holds only for contexts made by this kernel, which are ModuleContextImpl.
		return ((ModuleContextImpl) context).getKernel();
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		// Logs only the type part of the module name.
		Res.kernel().info("Node " + context.getModuleName().getType() + " on " + getInetAddress()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		// Nothing is held.
	}

	/**
	 * Returns the address of this host; the loopback address when the host name cannot be resolved.
	 */
	public InetAddress getInetAddress() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			// Falls back to the loopback address, so init never fails because the host name cannot
			// be resolved.
			return InetAddress.getLoopbackAddress();
		}
	}
}
