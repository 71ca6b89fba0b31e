package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;

import java.io.Serializable;

/**
 * The unit task to process automatically.
 * <p>
 * 
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 2846844052729139375L;
	/** the task id key name */
	public static final String TASK_ID = "taskId";
	/** the tasks status "idle" */
	public static final int STATUS_IDLE = 1;
	/** the tasks status "disabled" */
	public static final int STATUS_DISABLED = 2;
	/** the tasks status "running" */
	public static final int STATUS_RUNNING = 3;
	/** the tasks status "starting" */
	public static final int STATUS_STARTING = 4;
	/** the tasks status "suspended" */
	public static final int STATUS_SUSPENDED = 5;
	/** default status for a new task. */
	private static final int DEFAULT_STATUS = STATUS_IDLE;

	private final String taskId;
	private final String moduleName;
	private Trigger trigger;
	private String projectName;
	private String type;
	private String scriptName;
	/** the last executed date as a long value */
	private long lastExecuted;
	private String logLevel = ScriptRunnerExtensionalOption.LOG_INFO;
	private boolean xmlLogEnabled = true;
	private boolean typeSwitchEnabled = false;
	private ScriptRunnerResult result;
	private int taskStatus = DEFAULT_STATUS;
	private long created = 0;
	private long modified = 0;
	private String owner = "";
	private String creater = "";
	private String modifier = "";

	public Task(final String moduleName, final String projectName, final String scriptName) {
		this(moduleName, projectName, "default", scriptName, null);
	}

	public Task(final String moduleName, final String projectName, final String scriptName,
	                  final Trigger trigger) {
		this(moduleName, projectName, "default", scriptName, trigger);
	}

	public Task(final String moduleName, final String projectName, 
	                  final String type, final String scriptName, final Trigger trigger) {
		this(GID.nextID(), moduleName, projectName, type, scriptName, DEFAULT_STATUS, trigger);
	}

	public Task(final String taskId, final String moduleName, final String projectName, final String scriptName) {
		this(taskId, moduleName, projectName, "default", scriptName, DEFAULT_STATUS, null);
	}

	public Task(final String taskId, final String moduleName, 
	                  final String projectName, final String scriptName, 
	                  final int taskStatus, final Trigger trigger) {
		this(taskId, moduleName, projectName, "default", scriptName, taskStatus, trigger);
	}

	/**
	 * All constructors end here. The id, project, script and module must be non-null and
	 * non-blank, but type and trigger may be null.
	 */
	public Task(final String taskId, final String moduleName, 
	                  final String projectName, final String type, final String scriptName, 
	                  final int taskStatus, final Trigger trigger) {
		Assert.notNullNorBlank(taskId, "TaskId");
		Assert.notNullNorBlank(projectName, "ProjectName");
		Assert.notNullNorBlank(scriptName, "ScriptName");
		Assert.notNullNorBlank(moduleName, "ModuleName");

		this.taskId = taskId;
		this.moduleName = moduleName;
		this.projectName = projectName;
		this.type = type;
		this.scriptName = scriptName;
		this.trigger = trigger;

		// Goes through the setter, so the status is stored as given, without checking it against
		// the STATUS constants.
		this.setTaskStatus(taskStatus);
		this.setCreated(System.currentTimeMillis());
		// Every new task starts with this fixed creator value until setCreator is called.
		this.setCreator("unkown");
	}

	/**
	 * Identity is the task id alone, so tasks that differ only in settings are equal, and this
	 * matches hashCode.
	 */
	@Override
	public boolean equals(final Object o) {

		if (!(o instanceof Task)) {

			return false;
		}

		if (this.getTaskId().equals(((Task) o).getTaskId())) {

			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("ID:");
		buf.append(this.getTaskId());
		buf.append(" project:");
		buf.append(this.getServiceName());
		buf.append(" script(");
		buf.append("):");
		buf.append(this.getScriptName());
		buf.append(" enable:");
		buf.append(this.isEnabled());
		buf.append(" trigger:");
		buf.append(String.valueOf(this.trigger));
		return buf.toString();
	}

	@Override
	public int hashCode() {
		return this.taskId.hashCode();
	}

	/**
	 * @return the module name of this trigger task. The module name may be as
	 *         the trigger identifier.
	 */
	public String getModuleName() {
		return this.moduleName;
	}

	/**
	 * A task that is starting already counts as running.
	 */
	public boolean isRunning() {
		return this.taskStatus == STATUS_RUNNING || this.taskStatus == STATUS_STARTING;
	}

	/**
	 * @param trigger
	 *            The trigger to set.
	 */
	public void setTrigger(final Trigger trigger) {
		this.trigger = trigger;
	}

	/**
	 * @return the trigger.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Trigger> T getTrigger() {
		return (T)this.trigger;
	}

	/**
	 * @return true if the task is enabled. false if the task is disabled.
	 */
	public boolean isEnabled() {
		final int status = this.taskStatus;

		switch (status) {

		case Task.STATUS_IDLE:
		case Task.STATUS_RUNNING:
		case Task.STATUS_STARTING:
		case Task.STATUS_SUSPENDED:
			return true;
		case Task.STATUS_DISABLED:
			return false;
		default:
			throw new IllegalStateException("invalid task status:" + status);
		}
	}

	/**
	 * Set the enable state.
	 * 
	 * @param enabled
	 *            true if you enable and false otherwise.
	 */
	public void setEnabled(final boolean enabled) {
		// Enabling always resets the status to idle, which drops any running or suspended state.
		if (enabled)
			this.taskStatus = Task.STATUS_IDLE;
		else
			this.taskStatus = Task.STATUS_DISABLED;
	}

	/**
	 * @return Returns the taskId.
	 */
	public String getTaskId() {
		return this.taskId;
	}

	/**
	 * @return Returns the Service Name.
	 */
	public String getServiceName() {
		return this.projectName;
	}

	/**
	 * @param projectName
	 *            The project name.
	 */
	public void setProjectName(final String projectName) {
		this.projectName = projectName;
	}

	/**
	 * @return Returns the Service Type.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * @param type
	 *            The type.
	 */
	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * @return Returns the Script Name.
	 */
	public String getScriptName() {
		return this.scriptName;
	}

	/**
	 * @param scriptName
	 *            a name of the script.
	 */
	public void setScriptName(final String scriptName) {
		Assert.notNullNorBlank(scriptName, "ScriptName");
		this.scriptName = scriptName;
	}

	/**
	 * @return the result of last running. If the task has never run, it may not
	 *         return results.
	 */
	public ScriptRunnerResult getResult() {
		return this.result;
	}

	/**
	 * @return the result of last running from {@link #getResult result}. If the
	 *         task has never run, it may not return results.
	 */
	public String getResultString() {

		return Task.toResultString(this.getResult());
	}

	/**
	 * @param result the result of a run, may be null.
	 * @return a message describing the result, or null if there is no result.
	 */
	public static String toResultString(final ScriptRunnerResult result) {

		if (result == null)
			return null;

		if (result.isSucceeded()) {
			final String status = String.valueOf(result.getExitStatus());
			return Messages.getString("result.succeeded", status);
		}

		final String status = String.valueOf(result.getExitStatus());
		return Messages.getString("result.failed", status);
	}

	/**
	 * Set the result of last running.
	 * 
	 * @param result The result of last running.
	 */
	public void setResult(final ScriptRunnerResult result) {
		this.result = result;
	}

	/**
	 * Set the last executed date.
	 * 
	 * @param lastExecDate
	 *            The last executed date as a long value.
	 */
	public void setLastExecuted(final long lastExecDate) {
		this.lastExecuted = lastExecDate;
	}

	/**
	 * @return the last executed date as a long value.
	 */
	public long getLastExecuted() {
		return this.lastExecuted;
	}

	/**
	 * @param taskStatus
	 *            You can use the following values.
	 *            <ul>
	 *            <li>{@link Task#STATUS_IDLE STATUS_IDLE}:The task is enabled
	 *            now and is idling.
	 *            <li>{@link Task#STATUS_DISABLED STATUS_DISABLED}:The task is
	 *            disabled now and is not idling.
	 *            <li>{@link Task#STATUS_RUNNING STATUS_RUNNING}:The task is
	 *            running now.
	 *            <li>{@link Task#STATUS_SUSPENDED STATUS_SUSPENDED}:The task
	 *            is suspended now.
	 *            </ul>
	 */
	public void setTaskStatus(final int taskStatus) {
		this.taskStatus = taskStatus;
	}

	/**
	 * @return You may get following values.
	 *         <ul>
	 *         <li>{@link Task#STATUS_IDLE STATUS_IDLE}:The task is enabled now
	 *         and is idling.
	 *         <li>{@link Task#STATUS_DISABLED STATUS_DISABLED}:The task is
	 *         disabled now and is not idling.
	 *         <li>{@link Task#STATUS_RUNNING STATUS_RUNNING}:The task is
	 *         running now.
	 *         <li>{@link Task#STATUS_SUSPENDED STATUS_SUSPENDED}:The task is
	 *         suspended now.
	 *         </ul>
	 */
	public int getTaskStatus() {
		return this.taskStatus;
	}

	/**
	 * @return Log output <code>String</code> of the task status.
	 */
	public String getTaskStatusString() {
		// STATUS_STARTING and unknown codes fall through to an empty string.
		switch (this.getTaskStatus()) {
		case com.zenlatix.ds.common.trigger.Task.STATUS_DISABLED:
			return Messages.getString("status.disabled");
		case com.zenlatix.ds.common.trigger.Task.STATUS_IDLE:
			return Messages.getString("status.idle");
		case com.zenlatix.ds.common.trigger.Task.STATUS_RUNNING:
			return Messages.getString("status.running");
		case com.zenlatix.ds.common.trigger.Task.STATUS_SUSPENDED:
			return Messages.getString("status.suspend");
		default:
			return "";
		}
		
	}

	/**
	 * @return the date this task is created. The value is as a long number.
	 */
	public long getCreated() {
		return this.created;
	}

	/**
	 * @param created
	 *            The date that this task is created. The value is as a long
	 *            value.
	 */
	public void setCreated(final long created) {
		this.created = created;
	}

	/**
	 * @return creater
	 */
	public String getCreator() {
		return this.creater;
	}

	/**
	 * @param creater
	 */
	public void setCreator(final String creater) {
		this.creater = creater;
	}

	/**
	 * @return the date this task is last modified. The value is as a long number.
	 */
	public long getModified() {
		return this.modified;
	}

	/**
	 * @param modified
	 *            The date that this task is modified. The value is as a long
	 *            value.
	 */
	public void setModified(final long modified) {
		this.modified = modified;
	}

	/**
	 * @return the name as a String object.
	 */
	public String getModifier() {
		return this.modifier;
	}

	/**
	 * @param modifier
	 *            The name.
	 */
	public void setModifier(final String modifier) {
		this.modifier = modifier;
	}

	/**
	 * @return the name as a String object.
	 */
	public String getOwner() {
		return this.owner;
	}

	/**
	 * @param owner
	 *            The name.
	 */
	public void setOwner(final String owner) {
		this.owner = owner;
	}

	/**
	 * @return a logging level.
	 */
	public String getLogLevel() {
		return this.logLevel;
	}

	/**
	 * Set a logging level of this task.
	 * 
	 * @param logLevel
	 *            A logging level.
	 */
	public void setLogLevel(final String logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * @return true if generate XML log (.xml), false otherwise.
	 */
	public boolean isXMLLogEnabled() {
		return this.xmlLogEnabled;
	}

	/**
	 * Set if generate XML log (.xml).
	 * 
	 * @param enabled
	 *            true if enabled XMLLog feature, false otherwise.
	 */
	public void setXMLLogEnabled(final boolean enabled) {
		this.xmlLogEnabled = enabled;
	}
	
	public boolean isTypeSwitchEnabled() {
		return this.typeSwitchEnabled;
	}
	
	public void setTypeSwitchEnabled(final boolean enabled) {
		this.typeSwitchEnabled = enabled;
	}

	/**
	 * @return a copyed task.
	 * @param trgMan
	 * @throws Exception
	 */
	public Task copyTask(final TriggerManager trgMan) throws Exception {

		return this.copyTask(trgMan, null);
	}
	
	/**
	 * Copy the task by the {@link Trigger trigger}.
	 * 
	 * @param trgMan
	 *            A trigger manager to preserve triggers.
	 * @param taskId
	 *            a new taskId.
	 * @throws Exception
	 */
	public Task copyTask(final TriggerManager trgMan, final String taskId) throws Exception {

		final Trigger copyTrg = this.trigger == null ? null : this.trigger.copyTrigger(trgMan);

		Task copy = null;

		if (taskId == null) {

			copy = new Task(this.moduleName, this.projectName, this.type, this.scriptName, copyTrg);
		} else {
			copy = new Task(taskId, this.moduleName, this.projectName, this.scriptName);
			copy.setType(this.type);
			copy.setTrigger(copyTrg);
		}

		// The created time is set to now. The modifier, modified time, result and last executed
		// time are not copied.
		copy.setCreated(System.currentTimeMillis());
		copy.setCreator(this.getCreator());
		copy.setOwner(this.getOwner());
		// setEnabled is called first and then overridden by setTaskStatus on the next lines, so
		// the copy ends up with the source's exact status.
		copy.setEnabled(this.isEnabled());
		copy.setLogLevel(this.getLogLevel());
		copy.setTypeSwitchEnabled(this.isTypeSwitchEnabled());
		copy.setTaskStatus(this.getTaskStatus());
		copy.setXMLLogEnabled(this.isXMLLogEnabled());

		return copy;
	}

}
