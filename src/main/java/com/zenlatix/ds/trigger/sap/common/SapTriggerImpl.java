package com.zenlatix.ds.trigger.sap.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SAP trigger as the Studio's wizard defines it.
 */
public class SapTriggerImpl extends SapTrigger {

	private static final long serialVersionUID = -6107939203846114370L;

	/**
	 * Makes a new trigger with a fresh id from GID.nextID().
	 *
	 * @param triggerName the trigger name
	 * @param user the user the script runs as
	 * @param password the user's password (may be empty)
	 * @param args the script input settings
	 * @param output the script output settings
	 * @param integrationComponentName the integration component whose event starts the script
	 * @param eventName the event (business method) of the component
	 */
	public SapTriggerImpl(String triggerName, String user, String password, Map args, Map output,
			String integrationComponentName, String eventName) {
		// All checks run before GID.nextID(), so a rejected argument uses up no id. User,
		// component and event must not be blank, and the password may be empty but not null.
		Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
		Assert.notNullNorBlank(user, "user"); //$NON-NLS-1$
		Assert.notNull(password, "password"); //$NON-NLS-1$
		Assert.notNull(args, "args"); //$NON-NLS-1$
		Assert.notNull(output, "output"); //$NON-NLS-1$
		Assert.notNullNorBlank(integrationComponentName, "integrationComponentName"); //$NON-NLS-1$
		Assert.notNullNorBlank(eventName, "eventName"); //$NON-NLS-1$
		setTriggerId(GID.nextID());
		setTriggerName(triggerName);
		setUser(user);
		setPassword(password);
		setArgs(args);
		setOutput(output);
		setIntegrationComponentName(integrationComponentName);
		setEventName(eventName);
	}

	/**
	 * The copy gets a fresh id and a name no existing task has; the argument and output maps are
	 * copied.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		// The copy's name is derived from the source's name so that it differs from every existing
		// task's name.
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// New HashMaps keep later edits to one trigger's maps from showing in the other, though
		// the map values themselves are shared. The copy keeps the component and event, so both
		// triggers wait for the same event.
		return new SapTriggerImpl(triggerName, getUser(), getPassword(), new HashMap(getArgs()),
				new HashMap(getOutput()), getIntegrationComponentName(), getEventName());
	}
}
