package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.PoolConf;

/**
 * Creates the pools of the global resources.
 */
class PoolFactory {

	private PoolFactory() {
	}

	/**
	 * Creates the pool of a global resource; it creates no resource before it is started.
	 * 
	 * @param manager
	 *            the connection manager whose adapter modules create the resources
	 * @param conf
	 *            the pool configuration (module, resource, properties, capacities)
	 * @param owner
	 *            the user who owns the pool
	 * @return the pool
	 */
	static Pool createPool(DataSpiderDataProcessingConnectionManagerImpl manager, PoolConf conf, String owner) {
		// Arguments are checked before any pool exists, so a bad configuration fails here and not
		// when the pool starts. The owner is passed on unchecked.
		Assert.notNull(manager, "manager"); //$NON-NLS-1$
		Assert.notNull(conf, "PoolConf"); //$NON-NLS-1$
		Assert.notNullNorBlank(conf.getModuleName(), "moduleName"); //$NON-NLS-1$
		Assert.notNullNorBlank(conf.getResourceName(), "resourceName"); //$NON-NLS-1$
		return new Pool(manager, conf, owner);
	}
}
