/*
 * Manages one Resource built by a ResourceFactory across init, per-connection setup and cleanup,
 * and destroy. setup attaches a ConnectionContext to the module context and calls the resource's
 * setup once until the next cleanup. cleanup checks for an uncompleted transaction, cleans the
 * resource up and detaches the connection. When a Pool has been set, close returns the component
 * to that pool under its key; otherwise close destroys it. Calls into plug-in code run with the
 * module's class loader as the thread context loader.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.AlreadySetException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Map;

public class ResourceComponent extends DataProcessingComponent {

	private ResourceConfigurationImpl configuration;
	private ResourceFactory factory;
	private Resource resource;
	private Object key;
	private Pool pool;
	/**
	 * The two flags pair setup with cleanup: repeated setup calls skip the resource's setup until
	 * a cleanup, and repeated cleanups return at once. cleanupCalled starts false, so a cleanup
	 * before any setup still runs.
	 */
	private boolean setupCalled = false;
	private boolean cleanupCalled = false;

	ResourceComponent(ResourceFactory factory, DataProcessingModuleContextImpl context) {
		super(context);
		this.configuration = new ResourceConfigurationImpl();
		Assert.notNull(factory, "ResourceFactory");
		this.factory = factory;
	}

	public void setPool(Pool pool, Object key) {
		// A second call while a pool is set throws AlreadySetException; destroy clears the pool.
		if (this.pool != null)
			throw new AlreadySetException("ResourcePool");
		this.pool = pool;
		this.key = key;
	}

	public String getResourceName() {
		return getFactory().getResourceName();
	}

	// start facade methods

	public void init(Map resourceProperties) throws Exception {
		if (this.resource != null)
			throw new AlreadyInitializedException("ResourceComponent");

		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			t.setContextClassLoader(getContext().getClassLoader());

			getConfiguration().setMap(resourceProperties);
			this.resource = getFactory().createResource(getConfiguration(), getContext());
			if (this.resource == null)
				throw new IllegalStateException("Resource cannot be created. Factory:"
						+ getFactory().getResourceName());

			super.initTransaction(this.resource);
		} finally {
			t.setContextClassLoader(cl);
		}
	}

	public void setup(ConnectionContext connectionContext) throws Exception {
		Resource res = getResource();
		// The connection is attached on every call, even when the resource's setup is skipped, so
		// a repeated setup can switch the connection.
		getContext().setConnectionContext(connectionContext);
		if (this.setupCalled == false) {
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			try {
				t.setContextClassLoader(getContext().getClassLoader());
				res.setup();
			} finally {
				// The flags are set in finally, so a failing setup still counts as done and the
				// next setup call does not retry it.
				this.setupCalled = true;
				this.cleanupCalled = false;
				t.setContextClassLoader(cl);
			}
		}
	}

	public void cleanup() throws Exception {
		if (this.cleanupCalled == true)
			return;

		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			t.setContextClassLoader(getContext().getClassLoader());
			try {
				// The resource's cleanup and the detach still run when the transaction check
				// throws, and that exception then propagates.
				checkUncompletedTransaction();
			} finally {
				try {
					getResource().cleanup();
				} finally {
					this.setupCalled = false;
					this.cleanupCalled = true;
					// Detaching also resets the context's logging to the default.
					getContext().setConnectionContext(null);
				}
			}
		} finally {
			t.setContextClassLoader(cl);
		}
	}

	@Override
	public void destroy(LoggingContext log) throws Exception {
		if (this.resource == null)
			return;

		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			try {
				t.setContextClassLoader(getContext().getClassLoader());
				// If the transaction check fails, cleanup and the resource's destroy are still
				// attempted and their failures only logged. The parent's destroy then runs, and
				// the original error is rethrown.
				checkUncompletedTransaction();
			} catch (Throwable e) {
				try {
					cleanup();
				} catch (Throwable th) {
					log.warn(Messages.getString("rc.cleanup.on.destroy.failed"), th); //$NON-NLS-1$
				}
				try {
					this.resource.destroy();
				} catch (Throwable th) {
					log.warn(Messages.getString("rc.destroy.failed"), th); //$NON-NLS-1$
				} finally {
					super.destroy(log);
				}
				throw e;
			}

			try {
				cleanup();
			} catch (Throwable th) {
				log.warn(Messages.getString("rc.cleanup.on.destroy.failed"), th); //$NON-NLS-1$
			}
			try {
				this.resource.destroy();
			} catch (Throwable th) {
				log.warn(Messages.getString("rc.destroy.failed"), th); //$NON-NLS-1$
			} finally {
				super.destroy(log);
			}

		} finally {
			// Cleared on every path, including a rethrown error, so later calls report
			// AlreadyDestroyedException.
			this.configuration = null;
			this.factory = null;
			this.resource = null;
			this.pool = null;

			t.setContextClassLoader(cl);
		}
	}

	@Override
	public void close() throws Exception {
		// With a pool set, the pool decides what happens to the component; it is not destroyed
		// here.
		if (this.pool == null)
			destroy(getContext().log());
		else
			this.pool.resourceClosed(this.key, this);
	}


	// end facade methods


	Resource getResource() {
		if (this.resource == null) {
			// Tells a destroyed component from one that was never initialised by whether the
			// factory is still set.
			if (this.factory == null)
				throw new AlreadyDestroyedException("ResourceComponent");
			throw new NotInitializedException("ResourceComponent");
		}
		return this.resource;
	}

	private ResourceFactory getFactory() {
		if (this.factory == null)
			throw new AlreadyDestroyedException("ResourceComponent");
		return this.factory;
	}

	private ResourceConfigurationImpl getConfiguration() {
		if (this.configuration == null)
			throw new AlreadyDestroyedException("ResourceComponent");
		return this.configuration;
	}


	public interface Pool {

		void resourceClosed(Object key, ResourceComponent resource) throws Exception;
	}
}
