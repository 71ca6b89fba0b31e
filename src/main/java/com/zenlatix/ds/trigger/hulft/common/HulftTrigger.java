package com.zenlatix.ds.trigger.hulft.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;

/**
 * A trigger that runs its task's script when HULFT ends a transfer of a file ID: the job that HULFT
 * starts after the transfer (on success, or on failure) holds a "HulftScriptRunner &lt;trigger id&gt;"
 * command. The job and the file ID's job setting are registered in HULFT through
 * {@link HulftUtilAdapterExecuter}.
 */
public class HulftTrigger extends Trigger {

	private static final long serialVersionUID = -2087316425986512044L;

	/** the trigger type code of HULFT triggers */
	public static final int TRIGGER_TYPE = 7;

	/** the name of the HULFT connection (global resource) */
	private String referenceName;
	/** the HULFT file ID whose transfer starts the job */
	private String fileId;
	/** true: the job runs when the transfer failed, false: when it succeeded */
	private boolean inFailedFlag;
	/** the HULFT job ID */
	private String jobId;
	/** the commands of the job, in order */
	private String[] jobIdContentsList;

	/**
	 * Creates a trigger with a new trigger ID.
	 *
	 * @see #HulftTrigger(String, String, String, String, boolean, String, String[], HulftConfiguration)
	 */
	public HulftTrigger(final String triggerName, final String referenceName, final String fileId,
			final boolean inFailedFlag, final String jobId, final String[] jobIdContentsList,
			final HulftConfiguration config) {
		// The trigger ID comes from GID.nextID(). The checks and field setup are in the other
		// constructor.
		this(GID.nextID(), triggerName, referenceName, fileId, inFailedFlag, jobId, jobIdContentsList, config);
	}

	/**
	 * @param triggerId the trigger ID (not blank)
	 * @param triggerName the trigger name
	 * @param referenceName the name of the HULFT connection
	 * @param fileId the HULFT file ID
	 * @param inFailedFlag true if the job runs when the transfer failed
	 * @param jobId the HULFT job ID
	 * @param jobIdContentsList the commands of the job
	 * @param config the user, password, arguments and outputs of the script run (not null)
	 */
	public HulftTrigger(final String triggerId, final String triggerName, final String referenceName,
			final String fileId, final boolean inFailedFlag, final String jobId,
			final String[] jobIdContentsList, final HulftConfiguration config) {
		// Only the ID and config are checked. The name, connection, file ID, job ID and commands
		// may be null.
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(config, "config");
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setReferenceName(referenceName);
		setFileId(fileId);
		setInFailedFlag(inFailedFlag);
		setJobId(jobId);
		setJobIdContentsList(jobIdContentsList);
		// The four values are read out of config, and config itself is not kept.
		setUser(config.getUser());
		setPassword(config.getPassword());
		setArgs(config.getArgs());
		setOutput(config.getOutput());
	}

	public String getReferenceName() {
		return this.referenceName;
	}

	public void setReferenceName(final String referenceName) {
		this.referenceName = referenceName;
	}

	public String getFileId() {
		return this.fileId;
	}

	public void setFileId(final String fileId) {
		this.fileId = fileId;
	}

	public boolean isInFailedFlag() {
		return this.inFailedFlag;
	}

	public void setInFailedFlag(final boolean inFailedFlag) {
		this.inFailedFlag = inFailedFlag;
	}

	public String getJobId() {
		return this.jobId;
	}

	public void setJobId(final String jobId) {
		this.jobId = jobId;
	}

	/**
	 * The array itself is stored, not a copy. copyTrigger clones it.
	 */
	public void setJobIdContentsList(final String[] jobIdContentsList) {
		this.jobIdContentsList = jobIdContentsList;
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
		return "HulftTrigger";
	}

	/**
	 * @return a text naming the file ID, the case (success or failure) and the job ID
	 */
	@Override
	public String getDescription() {
		// The flag picks the message key. The file ID fills {0} and the job ID fills {1}.
		final String key = this.inFailedFlag ? "HulftTrigger.description.failed" : "HulftTrigger.description.succeeded";
		return Messages.getString(key, this.fileId, this.jobId);
	}

	/**
	 * Copies the settings under a new name and a new trigger ID. The copy is not registered in
	 * HULFT: its job commands still name this trigger's ID.
	 */
	@Override
	public Trigger copyTrigger(final ITriggerManager triggerManager) throws Exception {
		final Task[] allTasks = triggerManager.getAllTasks();
		// Fresh maps keep edits on the copy from reaching this trigger's args and output.
		final HulftConfiguration config = new HulftConfiguration();
		config.setUser(getUser());
		config.setPassword(getPassword());
		config.setArgs(new HashMap<String, String>(getArgs()));
		config.setOutput(new HashMap<String, String>(getOutput()));
		// A null command list stays null. The clone gives the copy its own array, and the String
		// elements are immutable.
		final String[] contents = (this.jobIdContentsList == null) ? null : this.jobIdContentsList.clone();
		// This constructor gives the copy a new trigger ID. Its name is unique among all the
		// manager's tasks.
		return new HulftTrigger(TriggerUtil.newName(allTasks, getTriggerName()), this.referenceName,
				this.fileId, this.inFailedFlag, this.jobId, contents, config);
	}
}
