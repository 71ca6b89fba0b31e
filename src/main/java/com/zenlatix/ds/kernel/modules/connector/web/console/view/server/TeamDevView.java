/*
 * Holds one boolean, fixed at construction, and exposes it through a getter.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.server;

public class TeamDevView {
	private final boolean useTeamDev;

	public TeamDevView(boolean useTeamDev) {
		this.useTeamDev = useTeamDev;
	}

	public boolean isUseTeamDev() {
		return this.useTeamDev;
	}
}
