package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.script.http.HttpProxy;

import java.util.Map;

/**
 * The login servlet of the script runner command (HttpProxy, path /scriptrunner/ScriptRunnerLoginServlet):
 * logs a client in (LOGIN_USER, LOGIN_PASSWORD, LOGIN_DESCRIPTION, LOGIN_CLIENT_ID, LOGIN_CLIENT_ADDR)
 * and answers its SESSION_ID, none when the login fails; with LOGOUT it logs the SESSION_ID out.
 */
class ScriptRunnerLoginServlet extends ScriptRunnerContainerServlet {

	private static final long serialVersionUID = 1L;

	ScriptRunnerLoginServlet(DataSpiderScriptRunnerContainerImpl container, ModuleContext context) throws Exception {
		super(container, context);
	}

	@Override
	void service(Map inputMap, Map outputMap) throws Exception {
		// LOGOUT counts only when the value is Boolean.TRUE itself; any other value, such as the
		// string "true", is treated as a login.
		if (Boolean.TRUE.equals(inputMap.get(HttpProxy.KEY_LOGOUT))) {
			String sessionID = (String) inputMap.get(HttpProxy.KEY_SESSION_ID);
			if (sessionID != null)
				getClientLoginHandler().logout(sessionID);
			return;
		}
		String user = (String) inputMap.get(HttpProxy.KEY_LOGIN_USER);
		String password = (String) inputMap.get(HttpProxy.KEY_LOGIN_PASSWORD);
		try {
			// A missing password is passed as an empty char array, so the login handler never gets
			// null here.
			String sessionID = getClientLoginHandler().login(user, password == null ? new char[0] : password.toCharArray(),
					(String) inputMap.get(HttpProxy.KEY_LOGIN_DESCRIPTION),
					(String) inputMap.get(HttpProxy.KEY_LOGIN_CLIENT_ID),
					(String) inputMap.get(HttpProxy.KEY_LOGIN_CLIENT_ADDR));
			outputMap.put(HttpProxy.KEY_SESSION_ID, sessionID);
		} catch (Exception e) {
			// Nothing is put in outputMap on failure; the absent SESSION_ID is the client's only
			// sign that the login failed.
			Res.log().warn("LOGIN_FAILED|USER=" + user, e); //$NON-NLS-1$
		}
	}
}
