package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The node module of the server process ("dsserver_node"). Its {@link #shutdown(long, boolean)} is the
 * stop path of the server.
 */
public class DataSpiderServerNodeModuleImpl extends NodeModuleImpl implements DataSpiderServerNodeModule, ServerModule {

	/**
	 * Listeners stay until destroy. The copy-on-write list lets them be added from any thread
	 * without a lock.
	 */
	private final List<ModuleEventListenerProxy> shutdownListeners = new CopyOnWriteArrayList<ModuleEventListenerProxy>();

	/**
	 * Returns whether the kernel has started every module and is not stopping.
	 */
	public boolean available() {
		return getKernel().isRunning();
	}

	/**
	 * Stops the kernel after the grace period, in a thread of its own, so the caller gets its answer
	 * first. When a session manager module is loaded, only a root session may do this.
	 * 
	 * @param gracePeriod milliseconds to wait before stopping
	 * @param reboot whether the kernel is started again after it stopped
	 * @throws GeneralSecurityException if the calling session is not root
	 */
	public void shutdown(final long gracePeriod, final boolean reboot) throws GeneralSecurityException {
		// A refused call throws here, before anything is logged or any thread is started.
		checkRoot();
		final Kernel kernel = getKernel();
		Res.kernel().info((reboot ? "Reboot" : "Shutdown") + " requested; grace period " + gracePeriod + " ms."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Thread t = new Thread("DataSpiderServerShutdown") { //$NON-NLS-1$
			public void run() {
				try {
					// A grace period of zero or less stops the kernel at once.
					if (gracePeriod > 0) {
						Thread.sleep(gracePeriod);
					}
				} catch (InterruptedException e) {
					// An interrupt cuts the wait short but does not cancel the stop. The flag is
					// set again for the kernel's shutdown code.
					Thread.currentThread().interrupt();
				}
				kernel.shutdown(reboot);
			}
		};
		t.start();
	}

	/**
	 * Root is required only when a DataSpiderSessionManager module is loaded. Its absence shows as
	 * ModuleNotFoundException.
	 */
	private void checkRoot() throws GeneralSecurityException {
		try {
			getKernel().getModuleName(DataSpiderSessionManager.class);
		} catch (ModuleNotFoundException e) {
			// Without a session manager no client can log in, so only this process can call.
			return;
		}
		Session session = getKernel().getSession();
		// When a session manager is loaded, a thread with no session bound is refused as well.
		if (session == null || !session.isRoot()) {
			throw new GeneralSecurityException("Only root may shut down the server."); //$NON-NLS-1$
		}
	}

	/**
	 * Keeps the listener until the kernel stops.
	 */
	public void addShutdownListener(ModuleEventListenerProxy listener) {
		shutdownListeners.add(listener);
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		shutdownListeners.clear();
		super.destroy();
	}
}
