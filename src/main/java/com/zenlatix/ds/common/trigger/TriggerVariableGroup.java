package com.zenlatix.ds.common.trigger;

import java.io.Serializable;

/**
 * A named group of {@link TriggerVariable trigger variables}, as listed to users.
 */
public class TriggerVariableGroup implements Serializable {

	private static final long serialVersionUID = 2702935916391845062L;

	private final String displayName;
	private final TriggerVariable[] triggerVariables;

	public TriggerVariableGroup(final String displayName, final TriggerVariable[] triggerVariables) {
		this.displayName = displayName;
		// null becomes an empty array, so the getter never returns null. A non-null array is kept
		// as given, not copied, so later changes by the caller show through.
		this.triggerVariables = (triggerVariables == null) ? new TriggerVariable[0] : triggerVariables;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @return the variables in order (not null.)
	 */
	public TriggerVariable[] getTriggerVariables() {
		// This is the held array itself; writing to it changes the group.
		return this.triggerVariables;
	}
}
