package com.zenlatix.ds.trigger.sapbc.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SAP BC trigger as the Studio's wizard defines it.
 */
public class SapBCTriggerImpl extends SapBCTrigger {

	private static final long serialVersionUID = 6424915709126623370L;

	/**
	 * Makes a new trigger with a fresh id from GID.nextID().
	 *
	 * @param triggerName the trigger name
	 * @param accessUrl the server path called, beginning with "/"
	 * @param compatibilityConfigurationDisabled false to use the compatibility configuration
	 * @param user the user the script runs as
	 * @param password the user's password (may be empty)
	 * @param args the script input settings
	 * @param output the script output settings
	 */
	public SapBCTriggerImpl(String triggerName, String accessUrl, boolean compatibilityConfigurationDisabled,
			String user, String password, Map args, Map output) {
		// Only the name and the access URL are checked here. User, password, args and output are
		// stored as given.
		Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
		Assert.notNullNorBlank(accessUrl, "accessUrl"); //$NON-NLS-1$
		setTriggerId(GID.nextID());
		setTriggerName(triggerName);
		setAccessUri(accessUrl);
		setCompatibilityConfigurationDisabled(compatibilityConfigurationDisabled);
		setUser(user);
		setPassword(password);
		setArgs(args);
		setOutput(output);
	}

	/**
	 * The copy gets a fresh id plus a name and an access URL that no existing task has, so it
	 * does not clash with the source's URL. The argument and output maps are copied.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// The array holds one entry per task, index by index. Tasks whose trigger is not an SAP BC
		// trigger get null, so only SAP BC URLs count as taken.
		String[] urls = new String[allTasks.length];
		for (int i = 0; i < urls.length; i++) {
			Trigger trigger = allTasks[i].getTrigger();
			urls[i] = (trigger instanceof SapBCTrigger) ? ((SapBCTrigger) trigger).getAccessUrl() : null;
		}
		// The access URL goes through the same name generator as the trigger name, so the copy
		// gets a URL that no listed SAP BC trigger has.
		String accessUrl = TriggerUtil.newName(urls, getAccessUrl());
		// The compatibility flag is carried over, so the copy uses the same kind of configuration
		// as its source.
		return new SapBCTriggerImpl(triggerName, accessUrl, isCompatibilityConfigurationDisabled(), getUser(),
				getPassword(), new HashMap(getArgs()), new HashMap(getOutput()));
	}
}
