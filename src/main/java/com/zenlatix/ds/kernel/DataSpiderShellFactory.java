package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.shell.ClientApplicationDescription;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.util.Locale;

/**
 * Creates shells to a server for programs that run outside a kernel.
 */
public class DataSpiderShellFactory {

	/**
	 * The class has only static methods and no instances.
	 */
	private DataSpiderShellFactory() {
	}

	/**
	 * Connects to the server at the host and port and logs in with the user.
	 * 
	 * @param host the server's host
	 * @param port the server's port (<code>server.port</code> of its <code>conf/boot.properties</code>)
	 * @param userName the user name
	 * @param password the password
	 * @return the logged-in shell; the caller closes it
	 * @throws Exception if the server cannot be reached or the login is refused
	 *             ({@link com.zenlatix.ds.common.auth.LoginException})
	 */
	public static DataSpiderShell createTestCaseShell(String host, int port, String userName, String password) throws Exception {
		RemoteDataSpiderShell shell = new RemoteDataSpiderShell(host, port);
		// A null password is sent as an empty one. The locale is this JVM's default.
		shell.login(userName, password == null ? new char[0] : password.toCharArray(), Locale.getDefault(),
				ClientApplicationDescription.CLI, null, null);
		return shell;
	}
}
