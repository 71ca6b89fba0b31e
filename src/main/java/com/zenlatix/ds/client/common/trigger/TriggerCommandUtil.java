package com.zenlatix.ds.client.common.trigger;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerOption;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

import java.util.HashMap;

/**
 * Builds the command that runs a trigger task's script at once ("execute now"), for the command
 * manager's "run" command.
 */
public final class TriggerCommandUtil {

	/** Description of the run, shown with the running scripts. */
	private static final String DESCRIPTION = "TRIGGER"; //$NON-NLS-1$

	private TriggerCommandUtil() {
	}

	/**
	 * Returns a "run" command that runs the task's deployed script as the trigger's user, with the
	 * trigger's arguments and the task's execution settings, and waits for the result (a
	 * ScriptRunnerResult).
	 *
	 * @param task the task
	 * @return the command
	 */
	public static CommandParam createCommandParam(Task task) {
		Trigger trigger = task.getTrigger();

		ScriptRunnerParam srParam = new ScriptRunnerParam();
		srParam.setScriptPK(ScriptPK.ofDeployedProject(task.getServiceName(), task.getScriptName()));
		// The arguments are copied, so the parameter does not share the trigger's map. A null map
		// throws a NullPointerException.
		srParam.setInput(new HashMap<String, String>(trigger.getArgs()));
		ScriptRunnerOption option = new ScriptRunnerOption();
		option.setDescription(DESCRIPTION);
		// When the task has no type, the option keeps its own type.
		if (task.getType() != null) {
			option.setType(task.getType());
		}
		option.setEnableTypeSwitch(task.isTypeSwitchEnabled());
		option.setLogLevel(task.getLogLevel());
		option.setEnableXMLLog(task.isXMLLogEnabled());
		srParam.setOption(option);

		CommandParam cp = new CommandParam("run"); //$NON-NLS-1$
		// The wait option set to TRUE makes the command wait for the end of the script, so the
		// result comes back to the caller.
		CommandOption wait = new CommandOption('w', "wait", 0, "wait for the end of the script"); //$NON-NLS-1$ //$NON-NLS-2$
		wait.setValue(Boolean.TRUE);
		cp.addOption(wait);
		CommandArgument user = new CommandArgument("user"); //$NON-NLS-1$
		// The arguments are added with the user first and the password second.
		user.setArgument(trigger.getUser());
		cp.addArgs(user);
		CommandArgument password = new CommandArgument("password"); //$NON-NLS-1$
		// A missing password is sent as an empty string.
		password.setArgument(trigger.getPassword() == null ? "" : trigger.getPassword()); //$NON-NLS-1$
		cp.addArgs(password);
		// The script and its settings go as the attachment, not as command arguments.
		cp.setAttachment(srParam);
		return cp;
	}
}
