package com.zenlatix.ds.kernel.modules.mgr.migration;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;

/**
 * The migration manager module: tells the adapters whether the migration kit (the compatibility
 * properties of older versions) is installed. That is the module attribute
 * <code>migration.kit.installed</code> of the kernel parameter file (default false), set where
 * the kit is installed.
 */
public class DataSpiderMigrationManagerImpl implements MigrationManager, ModuleComponent {

	/** The attribute that says the kit is installed. */
	public static final String KEY_INSTALLED = "migration.kit.installed"; //$NON-NLS-1$

	/**
	 * isMigrationKitInstalled reads through this context, so it must be set before the first call.
	 */
	private ModuleContext context;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/** {@inheritDoc} */
	public boolean isMigrationKitInstalled() {
		// Read anew on each call; a missing attribute gives false.
		return context.getAttributes().getBoolean(KEY_INSTALLED, false);
	}
}
