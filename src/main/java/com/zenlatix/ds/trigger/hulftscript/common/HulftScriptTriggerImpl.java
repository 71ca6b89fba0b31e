package com.zenlatix.ds.trigger.hulftscript.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The HULFT script trigger as the Studio creates it: every new trigger gets a new ID.
 */
public class HulftScriptTriggerImpl extends HulftScriptTrigger {

	private static final long serialVersionUID = -5306887145212930318L;

	/**
	 * @param triggerName the trigger name
	 * @param hulftResource the name of the HULFT connection
	 * @param targetLogType a {@link WatchTarget} name
	 * @param conditionCheckType a {@link ConditionCheckType} name
	 * @param conditions the conditions, each {item name, comparator name, value}
	 * @param args the script input settings (not null)
	 * @param output the script output settings (not null)
	 * @param user the user the script runs as
	 * @param password the user's password
	 */
	public HulftScriptTriggerImpl(final String triggerName, final String hulftResource, final String targetLogType,
			final String conditionCheckType, final String[][] conditions, final Map args, final Map output,
			final String user, final String password) {
		// Only args and output are checked. Null conditions become an empty array through
		// setConditions.
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		// No constructor takes an ID, so every instance, including every copy, gets a new one.
		setTriggerId(GID.nextID());
		setTriggerName(triggerName);
		setHulftResource(hulftResource);
		setTargetLogType(targetLogType);
		setConditionCheckType(conditionCheckType);
		setConditions(conditions);
		setArgs(args);
		setOutput(output);
		setUser(user);
		setPassword(password);
	}

	/**
	 * Copies the settings under a new name (unique among the manager's tasks) and a new ID.
	 */
	@Override
	public Trigger copyTrigger(final ITriggerManager triggerManager) throws Exception {
		final Task[] allTasks = triggerManager.getAllTasks();
		// The result is never null, so a trigger with no conditions copies to an empty array.
		final String[][] source = getConditions();
		final String[][] conditions = new String[source.length][];
		for (int i = 0; i < source.length; i++) {
			// Each row is cloned so editing a copied condition leaves the original unchanged. A
			// null row throws NullPointerException here.
			conditions[i] = source[i].clone();
		}
		// The args and output go into new HashMaps, so the copy does not share them with this
		// trigger.
		return new HulftScriptTriggerImpl(TriggerUtil.newName(allTasks, getTriggerName()), getHulftResource(),
				getTargetLogType(), getConditionCheckType(), conditions, new HashMap<String, String>(getArgs()),
				new HashMap<String, String>(getOutput()), getUser(), getPassword());
	}
}
