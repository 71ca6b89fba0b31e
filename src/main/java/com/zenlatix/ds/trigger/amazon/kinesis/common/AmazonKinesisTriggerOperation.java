package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Map;

/**
 * Operations of the Amazon Kinesis trigger module ("amazon_kinesis_trigger") that the Studio calls
 * through {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface AmazonKinesisTriggerOperation extends TriggerOperation {

	/** the character encoding of the records' data a new trigger starts with */
	String DEFAULT_ENCODE = "UTF-8"; //$NON-NLS-1$

	/**
	 * @return the AWS regions the module offers: region key (e.g. "us-east-1") to display name, in
	 *         the order they are offered
	 */
	Map<String, String> getAwsRegionsMap();

	/**
	 * @return the positions a new Kinesis application may start reading a stream at (e.g.
	 *         "LATEST", "TRIM_HORIZON"), the default first
	 */
	String[] getInitialPositionInStreams();

	/**
	 * Connects to the task's Kinesis stream with the trigger's keys and region.
	 *
	 * @param task a task of an Amazon Kinesis trigger
	 * @throws Exception if the stream cannot be reached
	 */
	void connectTestToKinesisStream(Task task) throws Exception;

	/**
	 * Connects to DynamoDB (where the Kinesis application keeps its read positions) with the
	 * trigger's keys and region.
	 *
	 * @param task a task of an Amazon Kinesis trigger
	 * @throws Exception if DynamoDB cannot be reached
	 */
	void connectTestToDynamoDB(Task task) throws Exception;
}
