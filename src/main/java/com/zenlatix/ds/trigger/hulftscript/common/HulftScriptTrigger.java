package com.zenlatix.ds.trigger.hulftscript.common;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that watches the transfer history of a HULFT connection and runs its task's script for
 * each new entry that meets its conditions. {@link HulftScriptTriggerImpl} is the implementation.
 */
public abstract class HulftScriptTrigger extends Trigger {

	private static final long serialVersionUID = 6208419371753064215L;

	/** the trigger type code of HULFT script triggers */
	public static final int TRIGGER_TYPE = 11;

	/** the name of the HULFT connection (global resource of the HULFT adapter) */
	private String hulftResource;
	/** the watched history: a {@link WatchTarget} name */
	private String targetLogType;
	/** how the conditions combine: a {@link ConditionCheckType} name */
	private String conditionCheckType;
	/**
	 * the conditions, each {item name ({@link TransferHistoryItemNames}), {@link Comparator} name,
	 * value}
	 */
	private String[][] conditions = new String[0][];

	public String getHulftResource() {
		return this.hulftResource;
	}

	public void setHulftResource(final String hulftResource) {
		this.hulftResource = hulftResource;
	}

	public String getTargetLogType() {
		return this.targetLogType;
	}

	public void setTargetLogType(final String targetLogType) {
		this.targetLogType = targetLogType;
	}

	public String getConditionCheckType() {
		return this.conditionCheckType;
	}

	public void setConditionCheckType(final String conditionCheckType) {
		this.conditionCheckType = conditionCheckType;
	}

	/**
	 * @return the conditions (not null)
	 */
	public String[][] getConditions() {
		// The array itself is returned, so changes a caller makes to it change the trigger.
		return this.conditions;
	}

	public void setConditions(final String[][] conditions) {
		// Null becomes an empty array, so getConditions() never returns null. A non-null array is
		// kept as given, not copied.
		this.conditions = (conditions == null) ? new String[0][] : conditions;
	}

	/**
	 * @return {@link #TRIGGER_TYPE}
	 */
	@Override
	public int getTriggerType() {
		// Code 11 identifies HULFT script triggers.
		return TRIGGER_TYPE;
	}

	@Override
	public String getDisplayName() {
		return "HulftScriptTrigger";
	}

	/**
	 * @return a text naming the HULFT connection and the watched history
	 */
	@Override
	public String getDescription() {
		// The connection name fills {0} and the label of the watched history fills {1}.
		return Messages.getString("HulftScriptTrigger.description", this.hulftResource,
				WatchTarget.getLabel(this.targetLogType));
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
