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
import com.zenlatix.ds.kernel.ServerProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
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

	private static ServerProcess server;

	@BeforeAll
	static void startServer() throws Exception {
		home = ServerProcess.newHome("module-order-test", PASSWORD, ServerProcess.shippedKernelFile());
		// listed here in an order unlike the bundle's
		for (String name : new String[] { "mail_adapter", "auth_adapter", "db_util_adapter" }) {
			// The path is relative to the working directory, so the test must run from the project
			// root.
			Path shipped = Path.of("server/plugin/data_processing/modules", name);
			Path module = Files.createDirectories(home.resolve("plugin/data_processing/modules")).resolve(name);
			// Files.walk lists a directory before its contents, starting with the module folder
			// itself. It relativizes to "", so each folder is copied as an empty directory before
			// its files go into it.
			try (Stream<Path> files = Files.walk(shipped)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, module.resolve(shipped.relativize(f).toString()));
				}
			}
		}
		// The modules are copied before the start so the server finds them when it loads.
		server = ServerProcess.start(home);
		port = server.port;
	}

	@AfterAll
	static void stopServer() throws Exception {
		// startServer may have failed before the server existed.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	void modulesAreSortedByTheBundlesCategoriesAndModuleOrder() throws Exception {
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			DataProcessingConnection con = root.getProxy(DataProcessingConnectionManager.class).getConnection(null);
			try {
				String[] names = con.getModuleNames();
				// The message lists the names, so an extra or missing module shows in the failure.
				assertEquals(3, names.length, Arrays.toString(names));
				// database before network; within network the bundle lists auth before mail
				assertArrayEquals(new String[] { "db_util_adapter", "auth_adapter", "mail_adapter" },
						ModuleComponentInformationManager.sortModuleNames(con, names));

				DataProcessingModuleInfo mail = con.getMetaData("mail_adapter").getModuleInfo();
				assertEquals("network", mail.getStringAttribute("category"));
				assertEquals("Mail", mail.getStringAttribute("label"));
				// mail_adapter is not visible, yet it is still among the three names and still
				// sorted.
				assertFalse(mail.getBooleanAttribute("visible"));
				DataProcessingModuleInfo auth = con.getMetaData("auth_adapter").getModuleInfo();
				assertTrue(auth.getBooleanAttribute("visible"));
				assertEquals("Network", ModuleComponentInformationManager.getCategoryDisplayName(auth.getStringAttribute("category")));

				// every category of the bundle has a display name and its modules in order
				List<String> categories = Arrays.asList(ModuleComponentInformationManager.getOrderedCategoryNames());
				assertEquals(List.of("database", "file", "network", "application"), categories);
				// The bundle lists more network modules than are installed here. mail_adapter is
				// the fifth, and the sort goes by bundle position, not by installed count.
				assertEquals("mail_adapter", ModuleComponentInformationManager.getOrderedModuleNames("network")[4]);
				// a category the bundle does not list keeps its raw name
				assertEquals("misc", ModuleComponentInformationManager.getCategoryDisplayName("misc"));
			} finally {
				// The connection is closed before the shell it came from.
				con.close();
			}
		} finally {
			root.close();
		}
	}
}
