package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The Amazon Kinesis trigger as the Studio's wizard defines it.
 */
public class AmazonKinesisTriggerImpl extends AmazonKinesisTrigger {

	private static final long serialVersionUID = 6920174465271329938L;

	/**
	 * Makes a new trigger with a fresh id from GID.nextID().
	 *
	 * @param triggerName the trigger name
	 * @param accessKey the AWS access key ID
	 * @param secretKey the AWS secret access key
	 * @param regionName the region key, e.g. "us-east-1"
	 * @param streamName the Kinesis stream
	 * @param kinesisApplicationName the Kinesis application reading the stream
	 * @param shardIteratorType where a new application starts reading
	 * @param encode the character encoding of the records' data
	 * @param pollingIntervalMillis the polling interval in milliseconds as text ("" for the default)
	 * @param args the script input settings
	 * @param user the user the script runs as
	 * @param password the user's password
	 */
	public AmazonKinesisTriggerImpl(String triggerName, String accessKey, String secretKey,
			String regionName, String streamName, String kinesisApplicationName,
			String shardIteratorType, String encode, String pollingIntervalMillis, Map args,
			String user, String password) {
		// triggerName need only be non-null; the keys, region, stream and application name must
		// also be non-blank. shardIteratorType, encode, user and password are not checked.
		Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
		Assert.notNullNorBlank(accessKey, "accessKey"); //$NON-NLS-1$
		Assert.notNullNorBlank(secretKey, "secretKey"); //$NON-NLS-1$
		Assert.notNullNorBlank(regionName, "regionName"); //$NON-NLS-1$
		Assert.notNullNorBlank(streamName, "streamName"); //$NON-NLS-1$
		Assert.notNullNorBlank(kinesisApplicationName, "kinesisApplicationName"); //$NON-NLS-1$
		Assert.notNull(args, "args"); //$NON-NLS-1$
		// Every construction draws a new id, copies included; the id never comes from the
		// arguments.
		setTriggerId(GID.nextID());
		setTriggerName(triggerName);
		setAccessKey(accessKey);
		setSecretKey(secretKey);
		setRegionName(regionName);
		setStreamName(streamName);
		setKinesisApplicationName(kinesisApplicationName);
		setShardIteratorType(shardIteratorType);
		setEncode(encode);
		// Null or "" gives the default interval; any other text that is not a number throws
		// NumberFormatException here.
		setPollingIntervalMills(pollingIntervalMillis);
		setArgs(args);
		setUser(user);
		setPassword(password);
	}

	/**
	 * The copy gets a fresh id and a name no existing task has; the argument and output maps are
	 * copied.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		// Only the session user's tasks are read, so the new name is unique among the tasks that
		// user can see.
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// The args map is copied, so adding to or removing from the copy's map leaves this
		// trigger's map as it is; the values themselves are shared.
		AmazonKinesisTriggerImpl copy = new AmazonKinesisTriggerImpl(triggerName, getAccessKey(),
				getSecretKey(), getRegionName(), getStreamName(), getKinesisApplicationName(),
				getShardIteratorType(), getEncode(), getPollingIntervalMillisString(),
				new HashMap(getArgs()), getUser(), getPassword());
		// Output is not a constructor argument, so it is copied after construction.
		copy.setOutput(new HashMap(getOutput()));
		return copy;
	}
}
