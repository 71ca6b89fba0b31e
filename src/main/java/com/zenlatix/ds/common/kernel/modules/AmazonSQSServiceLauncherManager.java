/*
 * Module service contract for polling an Amazon SQS queue, holding access and secret keys, queue
 * name, region code and an enabled flag, plus license state and a region map. testConnect takes
 * every setting as an argument rather than using stored values. Both testConnect and
 * restartObserve report service failures as AmazonSQSServiceException.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleService;

import java.util.Map;

public interface AmazonSQSServiceLauncherManager extends ModuleService {
	public void setAwsAccessKey(final String accessKey);

	public void setAwsSecretKey(final String secretKey);

	public void setPollingQueueName(final String queueName);

	public void setAwsRegionCode(final String regionCode);

	public void setEnabled(final boolean enabled);

	public String getAwsAccessKey();

	public String getAwsSecretKey();

	public String getPollingQueueName();

	public String getAwsRegionCode();

	public boolean isEnabled();

	public boolean isLicensed();

	public Map getAwsRegionMap();

	/** @throws AmazonSQSServiceException Thrown on AWS errors. */
	public void testConnect(final String accessKey, final String secretKey, final String queueName, final String regionCode) throws AmazonSQSServiceException;

	/** @throws AmazonSQSServiceException Thrown on AWS errors. */
	public void restartObserve() throws AmazonSQSServiceException;
}
