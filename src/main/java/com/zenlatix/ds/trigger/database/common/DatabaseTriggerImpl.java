package com.zenlatix.ds.trigger.database.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The database trigger as the Studio's wizard defines it.
 */
public class DatabaseTriggerImpl extends DatabaseTrigger {

	private static final long serialVersionUID = 2650787430983163527L;

	/**
	 * Makes a new trigger with a fresh id from GID.nextID().
	 *
	 * @param triggerName the trigger name
	 * @param connectionResource the database global resource
	 * @param watchTable the watched table
	 * @param statusColumn the status column of the table
	 * @param statusChecked which changes start the script: insert, update, delete
	 * @param watchInterval the check interval in seconds
	 * @param endOption 0 "only at success", 1 "ignore" (the run's result)
	 * @param statusColumnValues the status column value of each row state
	 * @param args the script input settings
	 * @param output the script output settings
	 * @param user the user the script runs as
	 * @param password the user's password (may be empty)
	 * @param storedInMemory the wizard's "stored in memory" option
	 */
	public DatabaseTriggerImpl(String triggerName, String connectionResource, String watchTable,
			String statusColumn, Boolean[] statusChecked, int watchInterval, int endOption,
			String[] statusColumnValues, Map args, Map output, String user, String password,
			boolean storedInMemory) {
		// All checks run before any field is set. The name may be blank but not null. The
		// connection, table and status column must be non-blank. The length of statusChecked is
		// only enforced by setStatusChecked.
		Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
		Assert.notNullNorBlank(connectionResource, "connectionResource"); //$NON-NLS-1$
		Assert.notNullNorBlank(watchTable, "watchTable"); //$NON-NLS-1$
		Assert.notNullNorBlank(statusColumn, "statusColumn"); //$NON-NLS-1$
		Assert.notNull(statusChecked, "statusChecked"); //$NON-NLS-1$
		Assert.notNull(statusColumnValues, "statusColumnValues"); //$NON-NLS-1$
		// Each construction, including a copy, draws a new id.
		setTriggerId(GID.nextID());
		setTriggerName(triggerName);
		setConnectionResource(connectionResource);
		setWatchTable(watchTable);
		setStatusColumn(statusColumn);
		setStatusChecked(statusChecked);
		setWatchInterval(watchInterval);
		setEndOption(endOption);
		setStatusColumValues(statusColumnValues);
		// Args, output, user and password are not checked here and may be null.
		setArgs(args);
		setOutput(output);
		setUser(user);
		setPassword(password);
		setStoredInMemory(storedInMemory);
	}

	/**
	 * The copy gets a fresh id and a name no existing task has; the argument and output maps and
	 * the status values are copied.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// Only the three flags are stored, so the array the constructor expects is built again
		// from them, in insert, update, delete order.
		Boolean[] statusChecked = { Boolean.valueOf(isInsertChecked()), Boolean.valueOf(isUpdateChecked()),
				Boolean.valueOf(isDeleteChecked()) };
		// The clone gives the copy its own status values. new HashMap throws NullPointerException
		// if args or output is null, and clone does the same for null status values.
		return new DatabaseTriggerImpl(triggerName, getConnectionResource(), getWatchTable(), getStatusColumn(),
				statusChecked, getWatchInterval(), getEndOption(), getWatchEvents().clone(), new HashMap(getArgs()),
				new HashMap(getOutput()), getUser(), getPassword(), isStoredInMemory());
	}
}
