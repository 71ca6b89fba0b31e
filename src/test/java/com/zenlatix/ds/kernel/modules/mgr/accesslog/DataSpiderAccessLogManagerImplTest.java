/*
 * Checks that access log calls made through the kernel proxy end up as pipe-separated lines in
 * logs/access.log under the temporary home, and not in the server log. A single kernel with only
 * the access log module and one extra user is started once for the class and shared by both tests.
 * Lines are read back from disk after each call, and the last line holding a marker is the one
 * asserted on. One test logs as a signed-in user, the other as root and through an explicit
 * session object.
 */
package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.AccessLogManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The access log manager writes one line per access (master, keys, the caller's user and host, the
 * params) to access.log of the log directory, and nothing of it to the server log.
 */
class DataSpiderAccessLogManagerImplTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dsaccesslog' class='com.zenlatix.ds.kernel.modules.mgr.accesslog.DataSpiderAccessLogManagerImpl'/>");
		kernel.addUser("alice", "alice-pw");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	/**
	 * Reads a file of the log directory as UTF-8 lines; a file that does not exist yet gives an
	 * empty list rather than an exception.
	 */
	private static List<String> lines(String file) throws Exception {
		Path path = home.resolve("logs").resolve(file);
		return Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : List.of();
	}

	/**
	 * Scans every access.log line and keeps overwriting the match, so the result is the last
	 * matching line in file order, or null when none matches.
	 */
	private static String last(String marker) throws Exception {
		String found = null;
		for (String line : lines("access.log")) {
			if (line.contains(marker)) {
				found = line;
			}
		}
		return found;
	}

	@Test
	void downloadOfAProjectIsLoggedWithTheCallersUserAndHost() throws Exception {
		kernel.as("alice", "alice-pw", () -> {
			// as the Studio's My Projects and the relay server call it
			kernel.proxy(AccessLogManager.class).log("PROJECT", "DOWNLOAD",
					new Object[] { "/home/alice/projects/p1", "/tmp/out", "" });
			return null;
		});
		String line = last("/home/alice/projects/p1");
		// date|master|key|user|host|params...
		assertTrue(line.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\|.*"), line);
		// The empty third param still adds a field separator, which is why the expected line ends
		// with a bare pipe after /tmp/out.
		assertTrue(line.endsWith("|PROJECT|DOWNLOAD|alice|127.0.0.1|/home/alice/projects/p1|/tmp/out|"), line);
		// a log of its own: the server log does not get the line
		for (String l : lines("test.log")) {
			assertFalse(l.contains("/home/alice/projects/p1"), l);
		}
	}

	@Test
	void otherFormsNameTheSessionOrTheAddressAndLeaveOutMissingKeys() throws Exception {
		AccessLogManager log = kernel.proxy(AccessLogManager.class);
		kernel.asRoot(() -> {
			log.log("LOGIN", "10.0.0.7", "STUDIO", null, "OK", null);
			return null;
		});
		assertTrue(last("LOGIN").endsWith("|LOGIN|STUDIO|OK|root|10.0.0.7"), last("LOGIN"));

		// Only the user name and host of this session show up in the asserted line; the other
		// getters return placeholders.
		SessionInfo bob = new SessionInfo() {
			public String getSessionID() { return "s1"; }
			public String getUserName() { return "bob"; }
			public boolean isRoot() { return false; }
			public long getCreated() { return 0; }
			public long getLastUsed() { return 0; }
			public String getDescription() { return null; }
			public String getHost() { return "192.0.2.5"; }
			public String getClientID() { return null; }
		};
		log.log(bob, "PROJECT", "UPLOAD", "/tmp/in", null);
		assertEquals(1, lines("access.log").stream().filter(l -> l.endsWith("|PROJECT|UPLOAD|bob|192.0.2.5|/tmp/in|-")).count());
	}
}
