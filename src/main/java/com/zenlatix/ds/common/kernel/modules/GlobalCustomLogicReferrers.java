/*
 * Serializable result pairing the referrers found with a flag reporting that some candidate could
 * not be examined. The array is stored and returned as given, so the caller and this object share
 * it.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

public class GlobalCustomLogicReferrers implements Serializable {

	private final GlobalCustomLogicReferrer[] referrers;
	private final boolean inaccessibleDetected;
	
	public GlobalCustomLogicReferrers(GlobalCustomLogicReferrer[] referrers, boolean inaccessibleDetected) {
		this.referrers = referrers;
		this.inaccessibleDetected = inaccessibleDetected;
	}
	
	public GlobalCustomLogicReferrer[] getReferrers() {
		return referrers;
	}
	
	public boolean isInaccessibleDetected() {
		return inaccessibleDetected;
	}
}
