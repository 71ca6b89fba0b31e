/*
 * Console command that lists trigger tasks or switches their enabled state through the trigger
 * manager, always fetching the task list as root. execute checks the options in a fixed order:
 * --enable, --disable, --all-enable, --all-disable. It acts on the first one set and ignores the
 * rest. With none set, it shows a table with one row per task.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.List;

@SuppressWarnings("unchecked")
public class trigger extends AbstractConsoleCommand {

	/**
	 * Trigger manager proxy set in init; every query and state change in this command goes through
	 * it.
	 */
	private ITriggerManager _triggerManager;
	public void init() throws Exception {
		_triggerManager = getContext().getProxy(ITriggerManager.class);
	}

	public String getShortDesc() {
		return Res.getString(Res.TRIGGER_MAN_SHORTDESC);
	}

	public String getFormat() {
		return Res.getString(Res.TRIGGER_MAN_FORMAT);
	}

	public String getDescription() {
		return Res.getString(Res.TRIGGER_MAN_DESCRIPTION);
	}

	public String getExample() {
		return Res.getString(Res.TRIGGER_MAN_EXAMPLE, new String[] { LocalSystem.getProductionContext() });
	}

	public String getRelation() {
		return null;
	}

	public String getAttention() {
		return null;
	}

	public java.util.List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		// -e and -d each take one value, the trigger name; the two all- options are long-only
		// flags with no value.
		list.add(new CommandOption('e', "enable", 1, Res.getString(Res.TRIGGER_MAN_OPTION_1)));
		list.add(new CommandOption('d', "disable", 1, Res.getString(Res.TRIGGER_MAN_OPTION_2)));
		list.add(new CommandOption("all-enable", 0, Res.getString(Res.TRIGGER_MAN_OPTION_3)));
		list.add(new CommandOption("all-disable", 0, Res.getString(Res.TRIGGER_MAN_OPTION_4)));
		return list;
	}

	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}

	public Object execute(CommandParam param) throws Exception {
		// A non-null value means the option was given; the value is cast to String and used as the
		// trigger name.
		Object enableTrigger = param.getOptionByLongName("enable").getValue();
		if (enableTrigger != null) {
			return doUpdateTriggerEnabled((String) enableTrigger, true);
		}
		Object disableTrigger = param.getOptionByLongName("disable").getValue();
		if (disableTrigger != null) {
			return doUpdateTriggerEnabled((String) disableTrigger, false);
		}

		boolean allEnableTrigger = (Boolean) param.getOptionByLongName("all-enable").getBooleanValue();
		if (allEnableTrigger) {
			return doUpdateAllTriggerEnabled(true);
		}

		boolean allDisableTrigger = (Boolean) param.getOptionByLongName("all-disable").getBooleanValue();
		if (allDisableTrigger) {
			return doUpdateAllTriggerEnabled(false);
		}

		return doShowTriggerList();
	}

	private TableData doShowTriggerList() throws Exception {
		Task[] tasks = _triggerManager.getAllTasksAsRoot();
		TableData tableData = new TableData();
		// Five text columns per task: name, category, detail, owner/project/script and status.
		String[][] data = new String[tasks.length][5];
		final int length = tasks.length;
		for (int i = 0; i < length; i++) {
			data[i][0] = tasks[i].getTrigger().getTriggerName();
			// Category is the trigger's class name without its package: the greedy pattern removes
			// everything up to and including the last dot, so a.b.FileTrigger becomes FileTrigger.
			data[i][1] = tasks[i].getTrigger().getClass().getName().replaceAll(".*\\.", "");
			data[i][2] = tasks[i].getTrigger().getDescription();
			// Joined as owner@service/script: owner u1, service s1 and script main give
			// u1@s1/main.
			data[i][3] = tasks[i].getOwner() + "@" + tasks[i].getServiceName() + "/" + tasks[i].getScriptName();
			data[i][4] = tasks[i].isEnabled() ? Messages.getString("trigger.enabled") : Messages.getString("trigger.disabled");
		}
		tableData.getTableDataMetaData().setHeader(new Header(Res.getString(Res.TRIGGER_HEADER_DESC), new String[] { Res.getString(Res.TRIGGER_HEADER_NAME), Res.getString(Res.TRIGGER_HEADER_CATEGORY), Res.getString(Res.TRIGGER_HEADER_DETAIL),
				Res.getString(Res.TRIGGER_HEADER_PROJECT_SCRIPT), Res.getString(Res.TRIGGER_HEADER_STATUS) }));
		tableData.setData(data);
		return tableData;

	}

	private Object doUpdateTriggerEnabled(String name, boolean enabled) throws Exception {
		// An unknown name throws a plain Exception whose message is the name. A task already in
		// the requested state is left alone and, like a changed one, yields an empty string.
		Task task = getTriggerTask(name);
		if (task == null) {
			throw new Exception(name);
		} else if (task.isEnabled() == enabled) {
			// status is same.
			return "";
		}
		_triggerManager.setEnabled(task, enabled);
		return "";
	}

	private Task getTriggerTask(String name) throws Exception {
		Task[] tasks = _triggerManager.getAllTasksAsRoot();
		for (Task task : tasks) {
			// Linear scan that returns the first task whose trigger name matches. name comes from
			// a non-null option value, so equals is called on a real string.
			if (name.equals(task.getTrigger().getTriggerName())) {
				return task;
			}
		}
		return null;
	}

	private Object doUpdateAllTriggerEnabled(boolean enabled) throws Exception {
		Task[] tasks = _triggerManager.getAllTasksAsRoot();
		for (Task task : tasks) {
			// Only tasks whose state differs are passed to setEnabled. This path returns null,
			// unlike the empty string returned by the single-task path.
			if (task.isEnabled() == enabled) {
				// status is same.
				continue;
			}
			_triggerManager.setEnabled(task, enabled);
		}
		return null;
	}

}
