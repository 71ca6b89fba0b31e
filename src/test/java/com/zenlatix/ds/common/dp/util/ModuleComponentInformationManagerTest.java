package com.zenlatix.ds.common.dp.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A server with three of the shipped adapters that need no licence (their META-INF/module.properties
 * give category, label and visibility): the modules come back from the Studio's sort in the
 * category and module order of the modulecomponents bundle, and the category display names are the
 * bundle's.
 */
class ModuleComponentInformationManagerTest {

	private static final String PASSWORD = "initial-secret";

	private static Path home;

	private static int port;

	private static Process server;

	@BeforeAll
	static void startServer() throws Exception {
		home = Files.createTempDirectory("module-order-test");
		Path conf = Files.createDirectories(home.resolve("conf"));
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.write(conf.resolve("boot.properties"), ("server.host=localhost\nserver.port=" + port + "\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		Files.write(conf.resolve("auth.properties"), ("root.initial.password=" + PASSWORD + "\n").getBytes(StandardCharsets.ISO_8859_1));
		Files.write(conf.resolve("dslog.properties"), new byte[0]);
		// listed here in an order unlike the bundle's
		for (String name : new String[] { "mail_adapter", "auth_adapter", "db_util_adapter" }) {
			Path shipped = Path.of("server/plugin/data_processing/modules", name);
			Path module = Files.createDirectories(home.resolve("plugin/data_processing/modules")).resolve(name);
			try (Stream<Path> files = Files.walk(shipped)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, module.resolve(shipped.relativize(f).toString()));
				}
			}
		}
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

	private static String classPath() throws Exception {
		StringBuilder sb = new StringBuilder(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		for (ClassLoader cl = ModuleComponentInformationManagerTest.class.getClassLoader(); cl != null; cl = cl.getParent()) {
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
		try (Stream<Path> paths = Files.walk(home)) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	@Test
	void modulesAreSortedByTheBundlesCategoriesAndModuleOrder() throws Exception {
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			DataProcessingConnection con = root.getProxy(DataProcessingConnectionManager.class).getConnection(null);
			try {
				String[] names = con.getModuleNames();
				assertEquals(3, names.length, Arrays.toString(names));
				// database before network; within network the bundle lists auth before mail
				assertArrayEquals(new String[] { "db_util_adapter", "auth_adapter", "mail_adapter" },
						ModuleComponentInformationManager.sortModuleNames(con, names));

				DataProcessingModuleInfo mail = con.getMetaData("mail_adapter").getModuleInfo();
				assertEquals("network", mail.getStringAttribute("category"));
				assertEquals("Mail", mail.getStringAttribute("label"));
				assertFalse(mail.getBooleanAttribute("visible"));
				DataProcessingModuleInfo auth = con.getMetaData("auth_adapter").getModuleInfo();
				assertTrue(auth.getBooleanAttribute("visible"));
				assertEquals("Network", ModuleComponentInformationManager.getCategoryDisplayName(auth.getStringAttribute("category")));

				// every category of the bundle has a display name and its modules in order
				List<String> categories = Arrays.asList(ModuleComponentInformationManager.getOrderedCategoryNames());
				assertEquals(List.of("database", "file", "network", "application"), categories);
				assertEquals("mail_adapter", ModuleComponentInformationManager.getOrderedModuleNames("network")[4]);
				// a category the bundle does not list keeps its raw name
				assertEquals("misc", ModuleComponentInformationManager.getCategoryDisplayName("misc"));
			} finally {
				con.close();
			}
		} finally {
			root.close();
		}
	}
}
