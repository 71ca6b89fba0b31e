/*
 * Exposes a license manager's package type name and its server and option component lists. Any
 * exception from the manager, checked or not, is rethrown wrapped in a RuntimeException.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.Component;

public class LicenseService {
	
	private final com.zenlatix.ds.common.kernel.modules.LicenseManager licenseManager;

	public LicenseService(com.zenlatix.ds.common.kernel.modules.LicenseManager licenseManager) {
		this.licenseManager = licenseManager;
	}
	
	/**
	 * A null package type also ends as a RuntimeException, because the resulting
	 * NullPointerException is caught and wrapped.
	 */
	public String getLicensePackageType() {
		try {
			return licenseManager.getLicensePackageType().getTypeName();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Component[] getServerComponents() {
		try {
			return licenseManager.getServerComponents();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Component[] getOptionComponents() {
		try {
			return licenseManager.getOptionComponents();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
