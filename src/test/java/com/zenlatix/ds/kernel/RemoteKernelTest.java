/*
 * Runs the server in its own process for the whole class: startServer writes a home with the
 * kernel module list, the root password and an unsigned licence, starts it and keeps the port for
 * every test. Each test opens shells through DataSpiderShellFactory, takes module proxies from
 * them and checks what the server allows and refuses. stopServer ends the process once all tests
 * have run and checks that the kernel shut down in order.
 */
package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the server in a second process with a home of its own and talks to it through the remote
 * kernel: a login with the root user of the store is accepted, a wrong password is refused with
 * LoginException, and without a licence the licence manager refuses with LicenseException.
 */
class RemoteKernelTest {

	/**
	 * newHome writes this as the root initial password, so it is also the password root logs in
	 * with.
	 */
	private static final String PASSWORD = "initial-secret";

	/**
	 * The fields are static because one server, set up in startServer, is shared by every test.
	 */
	private static Path home;

	private static int port;

	private static ServerProcess server;

	@BeforeAll
	static void startServer() throws Exception {
		// The web container's directory is made absolute because the server process runs with its
		// home as working directory, where a relative path would no longer resolve.
		home = ServerProcess.newHome("remote-kernel-test", PASSWORD, "<kernel>\n"
				+ "<module name=\"dsserver_node\" class=\"com.zenlatix.ds.kernel.DataSpiderServerNodeModuleImpl\"/>\n"
				+ "<module name=\"dsuser\" class=\"com.zenlatix.ds.kernel.DataSpiderUserManagerImpl\"/>\n"
				+ "<module name=\"dssession\" class=\"com.zenlatix.ds.kernel.DataSpiderSessionManagerImpl\"/>\n"
				+ "<module name=\"dslicense\" class=\"com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl\"/>\n"
				+ "<module name=\"dswebcontainer\" class=\"com.zenlatix.ds.kernel.modules.connector.web.DataSpiderWebContainerImpl\" dir=\""
				+ Path.of("src", "main", "webcontainer").toAbsolutePath() + "\"/>\n"
				+ "<module name=\"dsremotekernel\" class=\"com.zenlatix.ds.kernel.RemoteKernelService\"/>\n"
				+ "</kernel>\n");
		// A licence the licenser did not sign must not count.
		Path lic = Files.createDirectories(home.resolve("lic"));
		// The licence names the CSV Adapter and its get_data operation, so the test below shows
		// that it is refused even though it lists them.
		Files.write(lic.resolve("license.xml"), ("<license><package type=\"5\" name=\"any\"/>"
				+ "<component name=\"CSV Adapter\" category=\"standard\"><operations><operation name=\"get_data\"/></operations></component>"
				+ "</license>").getBytes(StandardCharsets.UTF_8));
		// These bytes are no signature of license.xml, so the server must treat the home as having
		// no licence.
		Files.write(lic.resolve("license.sig"), "AAAA".getBytes(StandardCharsets.ISO_8859_1));

		// start returns only once the server has printed "Server started.", and throws if the
		// process dies or 90 seconds pass first.
		server = ServerProcess.start(home);
		port = server.port;
	}

	@AfterAll
	static void stopServer() throws Exception {
		// server stays null if startServer failed before the process was up, and then there is
		// nothing to stop.
		if (server != null) {
			String out = server.stop();
			// stop destroys the process and returns its whole output; this line shows that the
			// server went through its orderly shutdown.
			assertTrue(out.contains("Kernel stopped."), out);
		}
	}

	@Test
	void rootLogsInAndCallsModules() throws Exception {
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			assertNotNull(shell.getSessionID());
			UserManager users = shell.getProxy(UserManager.class);
			assertEquals("root", users.getUser().getName());
			assertTrue(users.getUser().isRoot());
			assertTrue(users.validatePassword("root", PASSWORD.toCharArray()));
			assertFalse(users.validatePassword("root", "wrong".toCharArray()));
			// the server's internal interfaces are not offered to clients
			assertThrows(ProhibitedOperationException.class, () -> shell.getProxy(DataSpiderUserManager.class));
		} finally {
			// Closing in finally ends the session even when an assertion fails.
			shell.close();
		}
	}

	@Test
	void wrongPasswordIsRefused() {
		assertThrows(LoginException.class, () -> DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", "wrong"));
		// An unknown user is refused with the same exception as a wrong password.
		assertThrows(LoginException.class, () -> DataSpiderShellFactory.createTestCaseShell("localhost", port, "nobody", PASSWORD));
	}

	@Test
	void licenceIsRefusedWithoutALicence() throws Exception {
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			LicenseManager licenses = shell.getProxy(LicenseManager.class);
			assertThrows(LicenseException.class, () -> licenses.checkLicense("CSV Adapter", new int[] { 4, 5, 2 }));
			assertThrows(LicenseException.class, () -> licenses.getLicensePackageType());
			assertThrows(LicenseException.class, () -> licenses.getServerComponents());
			// Unlike the calls above, these two answer without throwing: no operation is allowed
			// and no component is found.
			assertFalse(licenses.checkOperation("CSV Adapter", "get_data"));
			assertNull(licenses.getComponent("CSV Adapter"));
		} finally {
			shell.close();
		}
	}

	@Test
	void callsAfterLogoutNeedALogin() throws Exception {
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		DataSpiderServerNodeModule node = shell.getProxy(DataSpiderServerNodeModule.class);
		UserManager users = shell.getProxy(UserManager.class);
		// Both proxies come from the shell before logout; the call on node shows that the session
		// worked until then.
		assertTrue(node.available());
		shell.logout();
		// The proxy taken before logout is still usable, but the server now asks for a new login.
		assertThrows(LoginIsRequiredException.class, () -> users.getUser());
	}

	@Test
	void aUserAddedByRootLogsInWithoutRootRights() throws Exception {
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			// Root adds the user, so alice's login below proves that users added at runtime can
			// log in.
			root.getProxy(UserManager.class).addUser("alice", "alice-pw".toCharArray(), null);
			DataSpiderShell alice = DataSpiderShellFactory.createTestCaseShell("localhost", port, "alice", "alice-pw");
			try {
				UserManager users = alice.getProxy(UserManager.class);
				assertFalse(users.getUser().isRoot());
				// A user without root rights may not add users.
				assertThrows(ProhibitedOperationException.class, () -> users.addUser("bob", "x".toCharArray(), null));
				// Each session alice is shown must be her own.
				for (SessionInfo info : alice.getProxy(SessionManager.class).getAvailableSessions()) {
					assertEquals("alice", info.getUserName());
				}
				// Shutting down the server is refused to a non-root user.
				assertThrows(GeneralSecurityException.class, () -> alice.getProxy(DataSpiderServerNodeModule.class).shutdown(0, false));
			} finally {
				alice.close();
			}
			boolean seesOwn = false;
			for (SessionInfo info : root.getProxy(SessionManager.class).getAvailableSessions()) {
				// Root's list must include root's own session, found by its session ID.
				seesOwn |= info.getSessionID().equals(root.getSessionID());
			}
			assertTrue(seesOwn);
		} finally {
			root.close();
		}
	}
}
