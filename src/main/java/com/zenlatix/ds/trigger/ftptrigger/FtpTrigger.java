package com.zenlatix.ds.trigger.ftptrigger;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;

/**
 * A trigger that runs its task's script when a file matching one of its remote file patterns is
 * uploaded to the server's FTP (or SFTP) server, by one FTP user or by any. Each new instance
 * gets a fresh id from GID.nextID().
 */
public class FtpTrigger extends Trigger {

	/**
	 * Changing this value makes previously serialized FTP triggers unreadable.
	 */
	private static final long serialVersionUID = 1457830207914631036L;

	/** the trigger type code of FTP triggers */
	public static final int TRIGGER_TYPE = 9;

	/** the FTP user whose uploads count, or null for any user */
	private String ftpUser;
	/** the path patterns of the uploaded files that start the script */
	private String[] remoteFiles = new String[0];

	/**
	 * Every instance, a copy included, draws a new id at construction.
	 */
	public FtpTrigger() {
		setTriggerId(GID.nextID());
	}

	/**
	 * @return the FTP user whose uploads start the script, or null for any user
	 */
	public String getFtpUser() {
		return this.ftpUser;
	}

	/**
	 * @param ftpUser the FTP user whose uploads start the script, or null for any user
	 */
	public void setFtpUser(final String ftpUser) {
		this.ftpUser = ftpUser;
	}

	/**
	 * @return the path patterns of the uploaded files that start the script (not null.)
	 */
	public String[] getRemoteFiles() {
		return this.remoteFiles;
	}

	public void setRemoteFiles(final String[] remoteFiles) {
		// Null becomes an empty array, so getRemoteFiles and getDescription never see null. A
		// non-null array is kept without a copy.
		this.remoteFiles = (remoteFiles == null) ? new String[0] : remoteFiles;
	}

	/**
	 * @return the name shown for "any FTP user"
	 */
	public static String getFtpUserAnyDisplayName() {
		// With a missing bundle this is "!FtpTrigger.ftpuser.any!".
		return Messages.getString("FtpTrigger.ftpuser.any"); //$NON-NLS-1$
	}

	/**
	 * @param ftpUser a stored FTP user, or null for any user
	 * @return the name shown for it: the user itself, or {@link #getFtpUserAnyDisplayName()}
	 */
	public static String toUserDisplayName(final String ftpUser) {
		return (ftpUser == null) ? getFtpUserAnyDisplayName() : ftpUser;
	}

	/**
	 * The inverse of {@link #toUserDisplayName(String)}.
	 *
	 * @param displayName a name shown for an FTP user
	 * @return the FTP user to store, or null for {@link #getFtpUserAnyDisplayName()}
	 */
	public static String toUserValue(final String displayName) {
		// An FTP user whose name equals the "any" text in the current bundle reads back as null,
		// which means any user.
		return getFtpUserAnyDisplayName().equals(displayName) ? null : displayName;
	}

	/**
	 * @return a text naming the file patterns and the FTP user
	 */
	public String getDescription() {
		// The patterns are joined with ", ": {"a.csv", "b.txt"} gives "a.csv, b.txt", and no
		// patterns give an empty text.
		return Messages.getString("FtpTrigger.description", String.join(", ", this.remoteFiles), //$NON-NLS-1$ //$NON-NLS-2$
				toUserDisplayName(this.ftpUser));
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
		return "FtpTrigger"; //$NON-NLS-1$
	}

	/**
	 * The copy gets a fresh id and a name no existing task has; the argument and output maps and
	 * the file patterns are copied.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		FtpTrigger copy = new FtpTrigger();
		copy.setTriggerName(TriggerUtil.newName(allTasks, getTriggerName()));
		copy.setUser(getUser());
		copy.setPassword(getPassword());
		copy.setArgs(new HashMap<String, String>(getArgs()));
		copy.setOutput(new HashMap<String, String>(getOutput()));
		copy.setFtpUser(getFtpUser());
		// The clone gives the copy its own pattern array, since setRemoteFiles keeps the array it
		// is given.
		copy.setRemoteFiles(getRemoteFiles().clone());
		return copy;
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
