package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.http.HttpProxy;

import java.util.Map;

/**
 * The execution servlet of the script runner command (HttpProxy, path
 * /scriptrunner/ScriptRunnerConnectionServlet): runs the SCRIPT_RUNNER_PARAM under the SESSION_ID
 * and answers the SCRIPT_RUNNER_RESULT, or the SCRIPT_RUNNER_EXCEPTION when it cannot run.
 */
class ScriptRunnerConnectionServlet extends ScriptRunnerContainerServlet {

	private static final long serialVersionUID = 1L;

	ScriptRunnerConnectionServlet(DataSpiderScriptRunnerContainerImpl container, ModuleContext context)
			throws Exception {
		super(container, context);
	}

	@Override
	void service(Map inputMap, Map outputMap) throws Exception {
		final ScriptRunnerParam param = (ScriptRunnerParam) inputMap.get(HttpProxy.KEY_SCRIPT_RUNNER_PARAM);
		String sessionID = (String) inputMap.get(HttpProxy.KEY_SESSION_ID);
		try {
			// The container runs the param inside doWithSession for this session ID, not outside
			// it.
			Object result = getSessionManager().doWithSession(sessionID, () -> getContainer().execute(param));
			outputMap.put(HttpProxy.KEY_SCRIPT_RUNNER_RESULT, result);
		} catch (ScriptRunnerException e) {
			// Passed on as thrown, without wrapping it a second time.
			outputMap.put(HttpProxy.KEY_SCRIPT_RUNNER_EXCEPTION, e);
		} catch (Exception e) {
			// Any other failure is wrapped so the caller only ever finds a ScriptRunnerException
			// under this key; e.toString() keeps the original class name in the message.
			outputMap.put(HttpProxy.KEY_SCRIPT_RUNNER_EXCEPTION, new ScriptRunnerException(e.toString(), e));
		}
	}
}
