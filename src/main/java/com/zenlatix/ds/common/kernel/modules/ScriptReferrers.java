/*
 * Serializable result holding the ScriptPK keys of referring scripts and a flag reporting that
 * some could not be examined.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.script.ScriptPK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScriptReferrers implements Serializable {
	private static final long serialVersionUID = -7590498396151587637L;

	private List<ScriptPK> referrers;
	private boolean inaccessibleDetected;
	
	public ScriptReferrers(List<ScriptPK> referrers, boolean inaccessibleDetected) {
		// The copy into a new unmodifiable list means later changes to the caller's list do not
		// show here and getReferrers cannot be used to change it; passing a null list throws
		// NullPointerException.
		this.referrers = Collections.unmodifiableList(new ArrayList<>(referrers));
		this.inaccessibleDetected = inaccessibleDetected;
	}
	
	public List<ScriptPK> getReferrers() {
		return referrers;
	}
	
	public boolean isInaccessibleDetected() {
		return inaccessibleDetected;
	}
}
