package com.zenlatix.ds.common.trigger;

import java.io.Serializable;

/**
 * A variable a trigger module offers to scripts: its name and the name shown to users.
 */
public class TriggerVariable implements Serializable {

	/**
	 * Serialized instances depend on this value; changing it makes earlier serialized forms
	 * unreadable.
	 */
	private static final long serialVersionUID = -8003917473567813146L;

	private final String variableName;
	private final String displayName;

	/**
	 * Both names are held as given; null is not checked.
	 */
	public TriggerVariable(final String variableName, final String displayName) {
		this.variableName = variableName;
		this.displayName = displayName;
	}

	public String getVariableName() {
		return this.variableName;
	}

	public String getDisplayName() {
		return this.displayName;
	}
}
