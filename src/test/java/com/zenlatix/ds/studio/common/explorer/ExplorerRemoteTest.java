package com.zenlatix.ds.studio.common.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Studio's explorer against a server started in a second process with the shipped
 * server/conf/dsserver.xml: its server proxy (the one DataSpiderExplorer builds over the remote
 * file manager) lists the server's folders and files, and makes a new folder in the current one.
 */
class ExplorerRemoteTest {

	private static final String PASSWORD = "explorer-secret";

	private static Path home;

	private static int port;

	private static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		home = Files.createTempDirectory("explorer-test");
		Path conf = Files.createDirectories(home.resolve("conf"));
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.write(conf.resolve("boot.properties"), ("server.host=localhost\nserver.port=" + port + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		Files.write(conf.resolve("auth.properties"), ("root.initial.password=" + PASSWORD + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		Files.write(conf.resolve("dslog.properties"), new byte[0]);
		Files.createDirectories(home.resolve("plugin/data_processing/modules"));
		Files.writeString(conf.resolve("dsserver.xml"), Files.readString(Path.of("server", "conf", "dsserver.xml"))
				.replace("dir=\"../", "dir=\"" + Path.of("").toAbsolutePath() + "/"));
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
		for (ClassLoader cl = ExplorerRemoteTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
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
		}
		try (java.util.stream.Stream<Path> paths = Files.walk(home)) {
			paths.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private static List<String> names(StudioFile[] files) {
		List<String> names = new ArrayList<String>();
		for (StudioFile f : files) {
			names.add(f.getName());
		}
		return names;
	}

	@Test
	void explorerListsTheServersFilesAndMakesAFolder() throws Exception {
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			FileManager fileManager = shell.getProxy(FileManager.class);
			FileManagerProxy proxy = new FileManagerProxy(fileManager);
			assertTrue(names(proxy.getFiles("/")).containsAll(List.of("data", "etc", "home")));

			fileManager.mkdir("/home/root/projects/p1", true);
			assertEquals(List.of("p1"), names(proxy.getFiles("/home/root/projects")));
			assertTrue(proxy.getFileFor("/home/root/projects/p1").isDirectory());

			// "new folder" of the explorer: made in the current directory
			proxy.cd(proxy.getFileFor("/data"));
			StudioFile made = proxy.createNewDirectory(proxy.pwd());
			assertEquals("/data/" + made.getName(), made.getAbsolutePath());
			assertTrue(names(proxy.getFiles("/data")).contains(made.getName()));
		} finally {
			shell.close();
		}
	}
}
