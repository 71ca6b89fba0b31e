/*
 * Stand-in for com.jidesoft.utils.Lm of JIDE's commercial products (not served by any registry).
 * The JIDE classes in this tree are stand-ins written on Swing, not the licensed product, so there
 * is nothing a JIDE licence could unlock here: verifyLicense checks no key, reports the licence
 * as not verified, and never marks a licence valid.
 */
package com.jidesoft.utils;

/**
 * Licence registration entry point of the JIDE products.
 */
public class Lm {

	private Lm() {
	}

	/**
	 * Reports that the licence is not verified: these stand-ins check no key.
	 *
	 * @param companyName the licensee company
	 * @param projectName the licensed project
	 * @param licenseKey the key issued by JIDE
	 */
	public static synchronized void verifyLicense(String companyName, String projectName, String licenseKey) {
		// Only prints a message; no argument is checked, null included.
		System.err.println("JIDE licence for " + companyName + "/" + projectName
				+ " not verified: the JIDE classes in use are Swing stand-ins.");
	}
}
