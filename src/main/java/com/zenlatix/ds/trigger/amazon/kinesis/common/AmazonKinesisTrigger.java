package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that runs its task's script for the records put into an Amazon Kinesis stream. The
 * stream is read as a Kinesis application (whose read positions are kept in DynamoDB) and polled
 * at an interval. {@link AmazonKinesisTriggerImpl} is the form the Studio creates.
 */
public abstract class AmazonKinesisTrigger extends Trigger {

	/**
	 * Fixed so that serialized triggers stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -2215307742215730614L;

	/** the trigger type code of Amazon Kinesis triggers */
	public static final int TRIGGER_TYPE = 10;

	/** the polling interval (milliseconds) when none is given */
	public static final long DEFAULT_POLLING_INTERVAL_MILLIS = 1000L;

	/** the AWS access key ID */
	private String accessKey;
	/** the AWS secret access key */
	private String secretKey;
	/** the region key, e.g. "us-east-1" */
	private String regionName;
	private String streamName;
	/** the name of the Kinesis application (also the DynamoDB table of its read positions) */
	private String kinesisApplicationName;
	/** where a new application starts reading, e.g. "LATEST" or "TRIM_HORIZON" */
	private String shardIteratorType;
	/** the character encoding of the records' data */
	private String encode;
	/**
	 * Starts at the default, so a trigger that never calls setPollingIntervalMills polls every
	 * 1000 ms.
	 */
	private long pollingIntervalMillis = DEFAULT_POLLING_INTERVAL_MILLIS;

	public String getAccessKey() {
		return this.accessKey;
	}

	public void setAccessKey(final String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return this.secretKey;
	}

	public void setSecretKey(final String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * @return the region key, e.g. "us-east-1"
	 */
	public String getRegionName() {
		return this.regionName;
	}

	public void setRegionName(final String regionName) {
		this.regionName = regionName;
	}

	public String getStreamName() {
		return this.streamName;
	}

	public void setStreamName(final String streamName) {
		this.streamName = streamName;
	}

	public String getKinesisApplicationName() {
		return this.kinesisApplicationName;
	}

	public void setKinesisApplicationName(final String kinesisApplicationName) {
		this.kinesisApplicationName = kinesisApplicationName;
	}

	/**
	 * @return where a new application starts reading the stream (one of
	 *         {@link AmazonKinesisTriggerOperation#getInitialPositionInStreams()})
	 */
	public String getShardIteratorType() {
		return this.shardIteratorType;
	}

	public void setShardIteratorType(final String shardIteratorType) {
		this.shardIteratorType = shardIteratorType;
	}

	/**
	 * @return the character encoding of the records' data
	 */
	public String getEncode() {
		return this.encode;
	}

	public void setEncode(final String encode) {
		this.encode = encode;
	}

	/**
	 * @return the polling interval in milliseconds
	 */
	public long getPollingIntervalMillis() {
		return this.pollingIntervalMillis;
	}

	/**
	 * @return the polling interval in milliseconds as text
	 */
	public String getPollingIntervalMillisString() {
		// Inverse of setPollingIntervalMills, e.g. 1000 gives "1000"; copyTrigger passes the
		// interval to the copy through this text.
		return String.valueOf(this.pollingIntervalMillis);
	}

	/**
	 * @param pollingIntervalMillis the polling interval in milliseconds as text; null or ""
	 *            gives {@link #DEFAULT_POLLING_INTERVAL_MILLIS}
	 * @throws NumberFormatException if the text is not a number
	 */
	public void setPollingIntervalMills(final String pollingIntervalMillis) {
		// Only null or "" take the default; " " or "abc" throw NumberFormatException, and "0" or a
		// negative number is kept as given. E.g. "500" gives 500.
		this.pollingIntervalMillis = (pollingIntervalMillis == null || pollingIntervalMillis.length() == 0)
				? DEFAULT_POLLING_INTERVAL_MILLIS : Long.parseLong(pollingIntervalMillis);
	}

	/**
	 * @return a text naming the stream and its region
	 */
	public String getDescription() {
		// A null stream or region shows as "null" in the text; a key missing from the bundle gives
		// the key enclosed in '!'.
		return Messages.getString("AmazonKinesisTrigger.description", this.streamName, this.regionName); //$NON-NLS-1$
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
		// A fixed name, not read from the message bundle.
		return "AmazonKinesisTrigger"; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		// Same text as getDescription, so it also depends on the message bundle.
		return getDescription();
	}
}
