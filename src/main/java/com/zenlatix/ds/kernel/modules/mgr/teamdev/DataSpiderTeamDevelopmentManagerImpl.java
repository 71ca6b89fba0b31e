package com.zenlatix.ds.kernel.modules.mgr.teamdev;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;

/**
 * The team development module: whether team development is on, kept as the module attribute
 * {@link TeamDevelopmentManager#ATTR_TEAM_DEVELOPMENT_ENABLED} (off until set).
 */
public class DataSpiderTeamDevelopmentManagerImpl implements TeamDevelopmentManager, ModuleComponent {

	/**
	 * Every method goes through this, so setModuleContext must be called first.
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
	public boolean isTeamDevelopmentEnabled() {
		return context.getAttributes().getBoolean(ATTR_TEAM_DEVELOPMENT_ENABLED, false);
	}

	/** {@inheritDoc} */
	public void setTeamDevelopmentEnabled(boolean enabled) {
		// Writes the same attribute that isTeamDevelopmentEnabled reads, so the next read sees the
		// change.
		context.getAttributes().setBoolean(ATTR_TEAM_DEVELOPMENT_ENABLED, enabled);
	}
}
