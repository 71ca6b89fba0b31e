package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The resources of one global resource (one {@link PoolConf} of one type). A resource taken by a
 * connection is set up for it; closing it hands it back here, where it is cleaned up and kept idle
 * for the next connection until its lifetime runs out ({@link #gc()}). A disabled pool keeps
 * nothing: every resource is created for one use and destroyed when closed. A pool with a
 * maximal capacity makes a connection wait (up to the timeout) while that many are in use.
 */
class Pool implements ResourceComponent.Pool {

	/**
	 * the connection manager that creates the resources through its adapter modules
	 */
	private final DataSpiderDataProcessingConnectionManagerImpl manager;

	/**
	 * the pool configuration
	 */
	private final PoolConf conf;

	/**
	 * the user who owns the pool
	 */
	private final String owner;

	/**
	 * idle resources, the most recently returned first
	 */
	private final LinkedList<Idle> idle = new LinkedList<Idle>();

	/**
	 * number of resources in use
	 */
	private int active;

	private boolean started;

	private boolean destroyed;

	/**
	 * Creates a pool; nothing is created before {@link #start()}.
	 * 
	 * @param manager
	 *            the connection manager
	 * @param conf
	 *            the pool configuration
	 * @param owner
	 *            the owner of the pool
	 */
	Pool(DataSpiderDataProcessingConnectionManagerImpl manager, PoolConf conf, String owner) {
		this.manager = manager;
		this.conf = conf;
		this.owner = owner;
	}

	/**
	 * Returns the name of the global resource.
	 */
	String getName() {
		return conf.getName();
	}

	/**
	 * Returns the pool configuration.
	 */
	PoolConf getConf() {
		return conf;
	}

	/**
	 * Returns the owner of the pool.
	 */
	String getOwner() {
		return owner;
	}

	/**
	 * Starts the pool: creates the initial number of idle resources.
	 */
	synchronized void start() throws Exception {
		if (destroyed)
			throw new IllegalStateException("Pool " + getName() + " is destroyed.");
		started = true;
		if (conf.getPoolDisabled())
			return;
		// Counts resources in use too, so a restart after stop creates only the missing ones up to
		// the initial capacity.
		while (idle.size() + active < conf.getInitialCapacity()) {
			idle.addFirst(new Idle(createResource()));
		}
	}

	/**
	 * Stops the pool: destroys the idle resources. Resources in use are destroyed when they are
	 * closed.
	 */
	void stop() {
		List<Idle> removed;
		synchronized (this) {
			started = false;
			removed = new ArrayList<Idle>(idle);
			idle.clear();
			notifyAll();
		}
		// Destroys outside the lock so slow destroys do not block other callers.
		for (Idle i : removed)
			destroyResource(i.resource);
	}

	/**
	 * Stops the pool for good.
	 */
	void destroy() {
		synchronized (this) {
			destroyed = true;
		}
		stop();
	}

	/**
	 * Destroys the idle resources whose lifetime has run out.
	 * 
	 * @return the number of resources destroyed
	 */
	int gc() {
		long lifetime = conf.getLifetime();
		if (lifetime <= 0)
			return 0;
		List<Idle> expired = new ArrayList<Idle>();
		long now = System.currentTimeMillis();
		synchronized (this) {
			// Iterates a copy because expired entries are removed from the list.
			for (Idle i : new ArrayList<Idle>(idle)) {
				// With a lifetime of 60000 ms, a resource returned at 0 expires from 60000 on.
				if (now - i.since >= lifetime) {
					idle.remove(i);
					expired.add(i);
				}
			}
		}
		for (Idle i : expired)
			destroyResource(i.resource);
		return expired.size();
	}

	/**
	 * Returns the state of the pool.
	 */
	synchronized PoolInfo getInfo() {
		PoolInfo info = new PoolInfo();
		info.setConf(conf);
		if (conf.getPoolDisabled())
			info.setType(PoolInfo.TYPE_DISABLED);
		else if (conf.getMaxCapacity() > 0)
			info.setType(PoolInfo.TYPE_LIMITED);
		else
			info.setType(PoolInfo.TYPE_UNLIMITED);
		info.setCurrentLoad(active);
		info.setPassiveSize(idle.size());
		return info;
	}

	/**
	 * Takes a resource for a connection and sets it up for it.
	 * 
	 * @param connectionContext
	 *            the connection
	 * @return the resource; closing it gives it back to the pool
	 * @throws DataProcessingException
	 *             when no resource is free within the timeout
	 */
	ResourceComponent getResourceComponent(ConnectionContext connectionContext) throws Exception {
		ResourceComponent rc = null;
		synchronized (this) {
			if (destroyed)
				throw new IllegalStateException("Pool " + getName() + " is destroyed.");
			// A disabled pool never waits; it creates a resource per call.
			int max = conf.getPoolDisabled() ? 0 : conf.getMaxCapacity();
			long timeout = conf.getTimeout();
			long end = System.currentTimeMillis() + timeout;
			// Waits only while a maximal capacity is set, nothing is idle and that many are in
			// use. A timeout of zero or less fails at once. Each wake-up rechecks the state, and
			// the remaining time is recomputed: with a 5000 ms timeout and 2000 ms gone, the next
			// wait is 3000 ms.
			while (max > 0 && idle.isEmpty() && active >= max) {
				long wait = end - System.currentTimeMillis();
				if (timeout <= 0 || wait <= 0)
					throw new DataProcessingException("No resource of the pool " + getName() + " became free within "
							+ timeout + " ms (maximal capacity " + max + ").");
				wait(wait);
			}
			if (!idle.isEmpty())
				rc = idle.removeFirst().resource;
			// The slot is counted before creating or setting up the resource outside the lock, so
			// concurrent callers already see it taken while slow work runs unlocked.
			active++;
		}
		try {
			if (rc == null)
				rc = createResource();
			rc.setup(connectionContext);
			return rc;
		} catch (Exception e) {
			synchronized (this) {
				// Gives the slot back and wakes waiters, since no resource came out of this call.
				active--;
				notifyAll();
			}
			if (rc != null)
				destroyResource(rc);
			throw e;
		}
	}

	/**
	 * Takes back a resource closed by its connection: cleans it up and keeps it idle, or destroys
	 * it when the pool is disabled or stopped or the cleanup fails.
	 */
	public void resourceClosed(Object key, ResourceComponent resource) throws Exception {
		boolean keep;
		try {
			resource.cleanup();
			keep = true;
		} catch (Exception e) {
			Res.pool().warn("RESOURCE_CLEANUP_FAILED|POOL=" + getName(), e);
			keep = false;
		}
		synchronized (this) {
			active--;
			// A resource closed after stop or destroy, or whose cleanup failed, is destroyed, but
			// is still uncounted from the active ones.
			keep = keep && started && !destroyed && !conf.getPoolDisabled();
			if (keep)
				idle.addFirst(new Idle(resource));
			notifyAll();
		}
		if (!keep)
			destroyResource(resource);
	}

	private ResourceComponent createResource() throws Exception {
		DataProcessingComponentManager mgr = manager.getComponentManager(conf.getModuleName());
		if (mgr == null)
			throw new ModuleNotFoundException(conf.getModuleName());
		ResourceComponent rc = mgr.createResourceComponent(conf.getResourceName(), null);
		rc.init(conf.getResourceProperties());
		rc.setPool(this, getName());
		Res.pool().finfo("RESOURCE_CREATED|POOL=" + getName());
		return rc;
	}

	private void destroyResource(ResourceComponent rc) {
		try {
			rc.destroy(Res.pool());
			Res.pool().finfo("RESOURCE_DESTROYED|POOL=" + getName());
		} catch (Exception e) {
			Res.pool().warn("RESOURCE_DESTROY_FAILED|POOL=" + getName(), e);
		}
	}

	/**
	 * An idle resource and the time it was given back.
	 */
	private static class Idle {
		final ResourceComponent resource;

		/**
		 * Set when the resource is put into the idle list, which starts its lifetime.
		 */
		final long since = System.currentTimeMillis();

		Idle(ResourceComponent resource) {
			this.resource = resource;
		}
	}
}
