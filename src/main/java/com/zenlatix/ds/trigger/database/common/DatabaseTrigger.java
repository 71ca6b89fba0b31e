package com.zenlatix.ds.trigger.database.common;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that runs its task's script when rows of a watched database table are inserted,
 * updated or deleted. The table's status column tells which rows wait, run, succeeded or
 * failed; the values it takes for each state are set per trigger.
 * {@link DatabaseTriggerImpl} is the form the Studio creates.
 */
public abstract class DatabaseTrigger extends Trigger {

	/**
	 * Changing this value makes previously serialized database triggers unreadable.
	 */
	private static final long serialVersionUID = -8306962521478113545L;

	/** the trigger type code of database triggers */
	public static final int TRIGGER_TYPE = 6;

	/** the database global resource (connection) */
	private String connectionResource;
	/** the watched table */
	private String watchTable;
	/** the status column of the watched table */
	private String statusColumn;
	private boolean insertChecked;
	private boolean updateChecked;
	private boolean deleteChecked;
	/** the check interval in seconds */
	private int watchInterval;
	/** the end option of the wizard: 0 "only at success", 1 "ignore" (the run's result) */
	private int endOption;
	/** the status column value of each row state, in the order of the wizard's status table */
	private String[] statusColumnValues;
	/** the wizard's "stored in memory" option (on for new triggers) */
	private boolean storedInMemory;

	public String getConnectionResource() {
		return this.connectionResource;
	}

	public void setConnectionResource(final String connectionResource) {
		this.connectionResource = connectionResource;
	}

	public String getWatchTable() {
		return this.watchTable;
	}

	public void setWatchTable(final String watchTable) {
		this.watchTable = watchTable;
	}

	public String getStatusColumn() {
		return this.statusColumn;
	}

	public void setStatusColumn(final String statusColumn) {
		this.statusColumn = statusColumn;
	}

	/**
	 * @return true if inserted rows start the script
	 */
	public boolean isInsertChecked() {
		return this.insertChecked;
	}

	/**
	 * @return true if updated rows start the script
	 */
	public boolean isUpdateChecked() {
		return this.updateChecked;
	}

	/**
	 * @return true if deleted rows start the script
	 */
	public boolean isDeleteChecked() {
		return this.deleteChecked;
	}

	/**
	 * Sets which changes start the script.
	 *
	 * @param checked three flags in the order insert, update, delete
	 */
	public void setStatusChecked(final Boolean[] checked) {
		// The array needs at least three elements: a shorter one throws
		// ArrayIndexOutOfBoundsException and a null element throws NullPointerException. Elements
		// past the third are ignored.
		this.insertChecked = checked[0].booleanValue();
		this.updateChecked = checked[1].booleanValue();
		this.deleteChecked = checked[2].booleanValue();
	}

	/**
	 * @return the check interval in seconds
	 */
	public int getWatchInterval() {
		return this.watchInterval;
	}

	public void setWatchInterval(final int watchInterval) {
		this.watchInterval = watchInterval;
	}

	/**
	 * @return the end option: 0 "only at success", 1 "ignore" (the run's result)
	 */
	public int getEndOption() {
		return this.endOption;
	}

	public void setEndOption(final int endOption) {
		this.endOption = endOption;
	}

	/**
	 * @return the status column value of each row state, as given to
	 *         {@link #setStatusColumValues(String[])}
	 */
	public String[] getWatchEvents() {
		// This is the stored array itself, so changes made through it alter this trigger.
		// copyTrigger clones it for that reason.
		return this.statusColumnValues;
	}

	/**
	 * @param statusColumnValues the status column value of each row state, in the order of the
	 *        wizard's status table
	 */
	public void setStatusColumValues(final String[] statusColumnValues) {
		// The given array is kept as is, without a copy, and no length or null check is made.
		this.statusColumnValues = statusColumnValues;
	}

	public boolean isStoredInMemory() {
		return this.storedInMemory;
	}

	public void setStoredInMemory(final boolean storedInMemory) {
		this.storedInMemory = storedInMemory;
	}

	/**
	 * @return a text naming the watched table and its connection
	 */
	public String getDescription() {
		// {0} is the table and {1} the connection. A null value appears as "null".
		return Messages.getString("DatabaseTrigger.description", this.watchTable, this.connectionResource); //$NON-NLS-1$
	}

	/**
	 * @return {@link #TRIGGER_TYPE}
	 */
	@Override
	public int getTriggerType() {
		return TRIGGER_TYPE;
	}

	@Override
	public String getDisplayName() {
		return "DatabaseTrigger"; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		// The result depends on the message bundle, so with a missing bundle it is the '!key!'
		// form.
		return getDescription();
	}
}
