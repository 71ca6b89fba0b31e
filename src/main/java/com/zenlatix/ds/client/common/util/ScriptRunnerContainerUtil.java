package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.Variable;

import java.io.ByteArrayInputStream;

/**
 * Reads the deployed services and the parameters of their scripts through the script runner
 * container.
 */
public final class ScriptRunnerContainerUtil {

	private ScriptRunnerContainerUtil() {
	}

	/**
	 * The container is fetched from the shell again on every call. This class holds no state.
	 */
	private static ScriptRunnerContainer getContainer(DataSpiderShell shell) throws Exception {
		return shell.getProxy(ScriptRunnerContainer.class);
	}

	/**
	 * Returns the names of the deployed services.
	 */
	public static String[] getDeployedServiceNames(DataSpiderShell shell) throws Exception {
		return getContainer(shell).getServiceNames();
	}

	/**
	 * Returns the names of the scripts of the deployed service.
	 */
	public static String[] getDeployedScriptNames(DataSpiderShell shell, String serviceName) throws Exception {
		return getContainer(shell).getScriptNames(serviceName);
	}

	/**
	 * Tells whether the service is deployed.
	 */
	public static boolean isDeployed(DataSpiderShell shell, String serviceName) throws Exception {
		return getContainer(shell).isDeployed(serviceName);
	}

	/**
	 * Returns the input parameters (variables marked as input) of the deployed script.
	 */
	public static Variable[] getScriptInputVariables(DataSpiderShell shell, String serviceName, String scriptName)
			throws Exception {
		// These overloads only look up the container. Callers making several requests can fetch it
		// once and use the container overloads.
		return getScriptInputVariables(getContainer(shell), serviceName, scriptName);
	}

	/**
	 * Returns the output parameters (variables marked as output) of the deployed script.
	 */
	public static Variable[] getScriptOutputVariables(DataSpiderShell shell, String serviceName, String scriptName)
			throws Exception {
		return getScriptOutputVariables(getContainer(shell), serviceName, scriptName);
	}

	/**
	 * Returns the input parameters (variables marked as input) of the deployed script.
	 */
	public static Variable[] getScriptInputVariables(ScriptRunnerContainer container, String serviceName,
			String scriptName) throws Exception {
		// The first flag selects input variables, the second output variables.
		return loadScript(container, serviceName, scriptName).getVariables(true, false);
	}

	/**
	 * Returns the output parameters (variables marked as output) of the deployed script.
	 */
	public static Variable[] getScriptOutputVariables(ScriptRunnerContainer container, String serviceName,
			String scriptName) throws Exception {
		return loadScript(container, serviceName, scriptName).getVariables(false, true);
	}

	private static Script loadScript(ScriptRunnerContainer container, String serviceName, String scriptName)
			throws Exception {
		// Every call fetches and deserializes the whole script. Reading both inputs and outputs
		// therefore loads it twice. Exceptions from the container or from deserialization pass
		// through unchanged.
		byte[] data = container.getScriptData(serviceName, scriptName);
		return Script.deserialize(new ByteArrayInputStream(data));
	}
}
