package com.zenlatix.ds.trigger.filetrigger;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that starts its task's script when the watched file appears, changes or goes away.
 * {@link FileTriggerImpl} checks the settings and writes them as XML.
 */
public abstract class FileTrigger extends Trigger {

	/**
	 * Changing this value makes previously serialized file triggers unreadable.
	 */
	private static final long serialVersionUID = 5101930436578394386L;

	/** the trigger type code of file triggers */
	public static final int TRIGGER_TYPE = 1;

	/** the path of the watched file (a name pattern in its last part) */
	private String watchFile;
	/** what is watched for: 0, 1 or 2 */
	private int watchType;
	/** the check interval in seconds (at least 1) */
	private int interval;
	/** 0 or 1: how files found at the start are handled */
	private int newOption;
	/** 0, 1 or 2: what is done with the file after the run */
	private int endOption;
	/** 0: the DataSpider file system, 1: the server's local file system */
	private int fileSystem;
	/** whether directories match too */
	private boolean checkForDir;

	public String getWatchFile() {
		return this.watchFile;
	}

	public void setWatchFile(final String watchFile) {
		this.watchFile = watchFile;
	}

	public int getWatchType() {
		return this.watchType;
	}

	/**
	 * The setters do no range checks. Only the FileTriggerImpl constructor limits the option
	 * codes.
	 */
	public void setWatchType(final int watchType) {
		this.watchType = watchType;
	}

	public int getInterval() {
		return this.interval;
	}

	/**
	 * Unlike the FileTriggerImpl constructor, this setter keeps an interval below 1.
	 */
	public void setInterval(final int interval) {
		this.interval = interval;
	}

	public int getNewOption() {
		return this.newOption;
	}

	public void setNewOption(final int newOption) {
		this.newOption = newOption;
	}

	public int getEndOption() {
		return this.endOption;
	}

	public void setEndOption(final int endOption) {
		this.endOption = endOption;
	}

	public int getFileSystem() {
		return this.fileSystem;
	}

	public void setFileSystem(final int fileSystem) {
		this.fileSystem = fileSystem;
	}

	public boolean isCheckForDir() {
		return this.checkForDir;
	}

	public void setCheckForDir(final boolean checkForDir) {
		this.checkForDir = checkForDir;
	}

	/**
	 * @return a text naming the watched file
	 */
	public String getDescription() {
		// {0} is the watch file, read from the LocalStrings bundle through Res.
		return Res.getString(LocalKeys.FILE_TRIGGER_DESCRIPTION, this.watchFile);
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
		return "FileTrigger";
	}

	@Override
	public String toString() {
		// The result depends on the bundle text, not on the trigger id.
		return getDescription();
	}

	/**
	 * @return the settings as a "trigger" XML element, the form the trigger file stores
	 * @throws Exception if the XML cannot be written
	 */
	public abstract String serialize() throws Exception;
}
