package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.kernel.RemoteKernelProvider;
import com.zenlatix.ds.common.kernel.WebNames;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * The module that lets clients of other processes reach the kernel: it exports the remote kernel on
 * the server's host (<code>server.host</code> of <code>conf/boot.properties</code>), listening on that
 * address only, on the RMI port of {@link RMIPortConfiguration}. The web container hands its stub out
 * on the server's port at {@link WebNames#REMOTE_KERNEL_PATH}.
 */
public class RemoteKernelService implements ModuleService, RemoteKernelProvider {

	private ModuleContext context;

	private RemoteKernelImpl remoteKernel;

	/** Listens on one address only. */
	private static class AddressServerSocketFactory implements RMIServerSocketFactory {
		private final InetAddress address;

		AddressServerSocketFactory(InetAddress address) {
			this.address = address;
		}

		public ServerSocket createServerSocket(int port) throws IOException {
			// A backlog of 0 takes the ServerSocket default; binding to the address keeps the port
			// closed on the host's other interfaces.
			return new ServerSocket(port, 0, address);
		}

		/**
		 * RMI compares server socket factories by equals, so two factories for the same address
		 * count as one and may share a listening port.
		 */
		public boolean equals(Object obj) {
			return obj instanceof AddressServerSocketFactory && ((AddressServerSocketFactory) obj).address.equals(address);
		}

		public int hashCode() {
			return address.hashCode();
		}
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		// Nothing until the service starts.
	}

	/**
	 * Exports the remote kernel.
	 */
	public void startService() throws Exception {
		String host = LocalSystem.getServerHost();
		// An explicit -Djava.rmi.server.hostname wins. The property must be set before the kernel
		// is exported below, because the stubs it produces carry the host.
		if (System.getProperty("java.rmi.server.hostname") == null) { //$NON-NLS-1$
			// The stubs the clients get must name the address the server listens on.
			System.setProperty("java.rmi.server.hostname", host); //$NON-NLS-1$
		}
		AddressServerSocketFactory ssf = new AddressServerSocketFactory(InetAddress.getByName(host));
		// The cast holds only for contexts the kernel creates itself; any other ModuleContext
		// fails here with ClassCastException.
		Kernel kernel = ((ModuleContextImpl) context).getKernel();
		// A null client factory means clients use the default RMI sockets.
		remoteKernel = new RemoteKernelImpl(kernel, null, ssf);
		Res.kernel().info("Remote kernel exported on " + host + ", RMI port " + RMIPortConfiguration.getRMIPort()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Unexports the remote kernel.
	 */
	public void stopService() throws Exception {
		if (remoteKernel != null) {
			// true forces the unexport even while calls are still running.
			UnicastRemoteObject.unexportObject(remoteKernel, true);
			// After this, stopping again does nothing, and getRemoteKernel returns null until the
			// next start.
			remoteKernel = null;
		}
	}

	/** {@inheritDoc} */
	public Remote getRemoteKernel() {
		return remoteKernel;
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		// stopped in stopService
	}
}
