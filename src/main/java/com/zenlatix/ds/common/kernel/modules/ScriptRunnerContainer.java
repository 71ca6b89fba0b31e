package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.script.DeployException;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.NoSuchExecutionIDException;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.version.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Runs scripts, deploys services and reports on the executions currently running.
 */
public interface ScriptRunnerContainer extends Module {


	/** Executes a script.
	 * @param param the parameters for executing a script
	 * @return an object including the execution result
	 * @throws IOException
	 * @throws ScriptRunnerException
	 */
	ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException;
	
	/** Kills a running script.
	 * 
	 * @param key the key of the running script.
	 * @param timeout the timeout
	 * @return the result of the kill
	 */
	boolean kill(String key, long timeout) throws NoSuchExecutionIDException, InterruptedException, GeneralSecurityException;
	
	/** Gets current number of running executions.
	 * 
	 */
	int getCurrentExecutionCount();
	
	/** Gets current executions. */
	ExecutionInfo[] getCurrentExecutionInfo();
	
	/** Gets max number of running executions.
	 * 
	 */
	int getMaxExecutionCount();
	
	/** Sets max number of running executions.
	 * 
	 */
	void setMaxExecutionCount(int max) throws GeneralSecurityException;


	// Deploy
	/** Deploys the zipped project and generates the temporary service registered temporarily.
	 * Usually enables debugging and testing of the zipped project.
	 */
	 void deploy(String projectname) throws DeployException;
	
	/** Deploys the zipped project and registers it as the service.
	 */
	 void deploy(String projectname, String servicename) throws DeployException;

	/** Deploys the project with the specified data and registers it as the service.
	 */
	 public void deploy(String projectname, String servicename, byte[] data) throws DeployException;
	
	/** Undeploys, removing the specified services.
	 */
	 void undeploy(String projectname) throws DeployException;
	
	/** Undeploys, removing the specified services.
	 */
	 void undeploy(String projectname, String servicename) throws DeployException;
	
	/** Gets the names of all deployed projects
	 */
	 String[] getProjectNames();
	
	/** Gets the names of all deployed services
	 */
	 String[] getServiceNames();
	
	 /**
	  * renameService and cloneService take the source service name first and the target name
	  * second.
	  */
	 void renameService(String serviceName, String renameTo) throws Exception;
	
	 void cloneService(String srcServiceName, String destServiceName) throws Exception;
	
	/** Is Deployed Project?
	 */	
	 boolean isDeployed(String servicename) throws Exception;

	/** Gets all deployed services.
	 */
	 Service[] getServices();
	
	/** Gets the names of all scripts defined in the service
	 */
	 String[] getScriptNames(String servicename) throws ServiceNotFoundException;

	/** Gets the information on all scripts defined in the service
	 */
	 Map<String, VersionInfo> getScriptInfos(String servicename) throws ServiceNotFoundException;
	
	/** Gets the code of the script defined in the service
	 */
	 byte[] getScriptData(String servicename, String scriptname) throws IOException, ScriptException;

	 /**
	  * The result lists the deployed scripts that call the given project's script.
	  */
	 DeployedScripts findDeployedScriptsCalling(String sourceProject, String sourceScript);
	 
	 /**
	  * Gets VM ID.
	  * @return the VM ID
	  */
	 String getVMID();
	 
	 <T> boolean extractFromServiceIfAccessible(String serviceName, String artifactDescription, BiFunction<InputStream, String, List<T>> extractor, List<T> result) throws Exception;
}
