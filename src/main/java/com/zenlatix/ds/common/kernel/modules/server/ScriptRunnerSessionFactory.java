/*
 * Server module that opens ScriptRunnerSession instances against a URL, either with credentials or
 * as root.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.script.ScriptRunnerException;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface ScriptRunnerSessionFactory extends ServerModule {
	public ScriptRunnerSession newSession(
			String url, char[] user, String pass) throws ScriptRunnerException, IOException, GeneralSecurityException;
	/**
	 * Takes only the URL with no credentials, and declares plain Exception.
	 */
	public ScriptRunnerSession newSessionAsRoot(String url) throws Exception;
}
