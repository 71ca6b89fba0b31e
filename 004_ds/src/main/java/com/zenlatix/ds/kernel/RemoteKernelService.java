package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.WebNames;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * The module that lets clients of other processes reach the kernel: it starts an RMI registry on the
 * server's host and port (<code>server.host</code>, <code>server.port</code> of
 * <code>conf/boot.properties</code>), listening on that address only, and binds the remote kernel in
 * it under {@link WebNames#REMOTE_KERNEL_PATH}.
 */
public class RemoteKernelService implements ModuleService {

	private ModuleContext context;

	private Registry registry;

	private RemoteKernelImpl remoteKernel;

	/** Listens on one address only. */
	private static class AddressServerSocketFactory implements RMIServerSocketFactory {
		private final InetAddress address;

		AddressServerSocketFactory(InetAddress address) {
			this.address = address;
		}

		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 0, address);
		}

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
	 * Starts the registry and binds the remote kernel.
	 */
	public void startService() throws Exception {
		String host = LocalSystem.getServerHost();
		int port = LocalSystem.getServerPort();
		if (System.getProperty("java.rmi.server.hostname") == null) { //$NON-NLS-1$
			// The stubs the clients get must name the address the server listens on.
			System.setProperty("java.rmi.server.hostname", host); //$NON-NLS-1$
		}
		AddressServerSocketFactory ssf = new AddressServerSocketFactory(InetAddress.getByName(host));
		Kernel kernel = ((ModuleContextImpl) context).getKernel();
		registry = LocateRegistry.createRegistry(port, null, ssf);
		try {
			remoteKernel = new RemoteKernelImpl(kernel, null, ssf);
			registry.rebind(WebNames.REMOTE_KERNEL_PATH, remoteKernel);
		} catch (Exception e) {
			stopService();
			throw e;
		}
		Res.kernel().info("Remote kernel listening on " + host + ":" + port); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Unbinds the remote kernel and stops the registry.
	 */
	public void stopService() throws Exception {
		if (remoteKernel != null) {
			UnicastRemoteObject.unexportObject(remoteKernel, true);
			remoteKernel = null;
		}
		if (registry != null) {
			UnicastRemoteObject.unexportObject(registry, true);
			registry = null;
		}
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		// stopped in stopService
	}
}
