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

import java.io.File;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the server in a second process with a home of its own and talks to it through the remote
 * kernel: a login with the root user of the store is accepted, a wrong password is refused with
 * LoginException, and without a licence the licence manager refuses with LicenseException.
 */
class RemoteKernelTest {

	private static final String PASSWORD = "initial-secret";

	private static Path home;

	private static int port;

	private static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		home = Files.createTempDirectory("remote-kernel-test");
		Path conf = Files.createDirectories(home.resolve("conf"));
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.write(conf.resolve("boot.properties"), ("server.host=localhost\nserver.port=" + port + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		Files.write(conf.resolve("auth.properties"), ("root.initial.password=" + PASSWORD + "\n").getBytes(StandardCharsets.ISO_8859_1));
		Files.write(conf.resolve("dslog.properties"), new byte[0]);
		Files.write(conf.resolve("dsserver.xml"), ("<kernel>\n"
				+ "<module name=\"dsserver_node\" class=\"com.zenlatix.ds.kernel.DataSpiderServerNodeModuleImpl\"/>\n"
				+ "<module name=\"dsuser\" class=\"com.zenlatix.ds.kernel.DataSpiderUserManagerImpl\"/>\n"
				+ "<module name=\"dssession\" class=\"com.zenlatix.ds.kernel.DataSpiderSessionManagerImpl\"/>\n"
				+ "<module name=\"dslicense\" class=\"com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl\"/>\n"
				+ "<module name=\"dswebcontainer\" class=\"com.zenlatix.ds.kernel.modules.connector.web.DataSpiderWebContainerImpl\" dir=\""
				+ Path.of("058_modules", "src", "main", "webcontainer").toAbsolutePath() + "\"/>\n"
				+ "<module name=\"dsremotekernel\" class=\"com.zenlatix.ds.kernel.RemoteKernelService\"/>\n"
				+ "</kernel>\n").getBytes(StandardCharsets.UTF_8));
		// A licence the licenser did not sign must not count.
		Path lic = Files.createDirectories(home.resolve("lic"));
		Files.write(lic.resolve("license.xml"), ("<license><package type=\"5\" name=\"any\"/>"
				+ "<component name=\"CSV Adapter\" category=\"standard\"><operations><operation name=\"get_data\"/></operations></component>"
				+ "</license>").getBytes(StandardCharsets.UTF_8));
		Files.write(lic.resolve("license.sig"), "AAAA".getBytes(StandardCharsets.ISO_8859_1));

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "-Ddataspider.home=" + home, "-cp", classPath(),
				"com.zenlatix.ds.boot.main.DataSpiderServerMain").directory(home.toFile()).redirectErrorStream(true)
				.redirectOutput(home.resolve("server.out").toFile()).start();
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			String out = new String(Files.readAllBytes(home.resolve("server.out")), StandardCharsets.UTF_8);
			if (out.contains("Server started.")) {
				break;
			}
			if (!server.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("The server did not start:\n" + out);
			}
			Thread.sleep(200);
		}
	}

	/** The class path of this test, for the server process. */
	private static String classPath() throws Exception {
		StringBuilder sb = new StringBuilder(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		for (ClassLoader cl = RemoteKernelTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) cl).getURLs()) {
					sb.append(File.pathSeparator).append(new File(url.toURI()).getPath());
				}
			}
		}
		return sb.toString();
	}

	@AfterAll
	static void stopServer() throws Exception {
		if (server != null && server.isAlive()) {
			server.destroy();
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
			String out = new String(Files.readAllBytes(home.resolve("server.out")), StandardCharsets.UTF_8);
			assertTrue(out.contains("Kernel stopped."), out);
		}
		try (java.util.stream.Stream<Path> paths = Files.walk(home)) {
			paths.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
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
			shell.close();
		}
	}

	@Test
	void wrongPasswordIsRefused() {
		assertThrows(LoginException.class, () -> DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", "wrong"));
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
		assertTrue(node.available());
		shell.logout();
		assertThrows(LoginIsRequiredException.class, () -> users.getUser());
	}

	@Test
	void aUserAddedByRootLogsInWithoutRootRights() throws Exception {
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			root.getProxy(UserManager.class).addUser("alice", "alice-pw".toCharArray(), null);
			DataSpiderShell alice = DataSpiderShellFactory.createTestCaseShell("localhost", port, "alice", "alice-pw");
			try {
				UserManager users = alice.getProxy(UserManager.class);
				assertFalse(users.getUser().isRoot());
				assertThrows(ProhibitedOperationException.class, () -> users.addUser("bob", "x".toCharArray(), null));
				for (SessionInfo info : alice.getProxy(SessionManager.class).getAvailableSessions()) {
					assertEquals("alice", info.getUserName());
				}
				assertThrows(GeneralSecurityException.class, () -> alice.getProxy(DataSpiderServerNodeModule.class).shutdown(0, false));
			} finally {
				alice.close();
			}
			boolean seesOwn = false;
			for (SessionInfo info : root.getProxy(SessionManager.class).getAvailableSessions()) {
				seesOwn |= info.getSessionID().equals(root.getSessionID());
			}
			assertTrue(seesOwn);
		} finally {
			root.close();
		}
	}
}
