/*
 * Contract the configuration panel uses to work with the SQS script runner settings frame: it
 * covers the five settings, the region map, a connection test on explicit values, a root-user
 * check, and whether changes may currently be applied.
 */
package com.zenlatix.ds.studio.cp.scriptrunnersqs;

import java.util.Map;

public interface ScriptRunnerSQSManagerContoroller {

	public void setAwsAccessKey(String awsAccessKey);
	public void setAwsSecretKey(String awsSecretKey);
	public void setPollingQueueName(String PollingQueueName);
	public void setAwsRegionCode(String awsRegionCode);
	public void setEnabled(boolean enabled);
		
	public Map<String, String> getAwsRegionMap();
	public String getAwsAccessKey();
	public String getAwsSecretKey();
	public String getAwsRegionCode();
	public String getPollingQueueName();
	public boolean isScriptRunnerSQSEnabled();
	
	public boolean testConnect(String awsAccessKey, String awsSecretKey, String awsRegionCode, String pollingQueueName);
	
	public boolean isLoginUserRoot();
	
	public void setCanApplyChanges(boolean canApply);
}
