/*
 * Runs integration tests against one server started in a separate process per test class, reached
 * through remote shells opened with the root or a new user's credentials. The home, port and
 * server live in static fields set once before all tests, so every test shares the same server and
 * sees what earlier tests left in it. Each test opens its own shell and closes it in a finally
 * block so sessions never outlive the test.
 */
package com.zenlatix.ds.kernel.modules.mgr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingConnectionWrapper;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.ServerProcess;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the server in a second process with the server managers of server/conf/dsserver.xml and
 * calls them through the remote kernel: the file manager creates, lists, writes and reads files
 * with the rights of the logged-in user, the launch manager runs a process, and a data processing
 * connection runs an operation of the database utility adapter.
 */
class ServerManagersRemoteTest {

	private static final String PASSWORD = "initial-secret";

	private static Path home;

	private static int port;

	private static ServerProcess server;

	@BeforeAll
	static void startServer() throws Exception {
		// The home gets the shipped kernel file and PASSWORD as the root password, which every
		// root shell below logs in with.
		home = ServerProcess.newHome("server-managers-test", PASSWORD, ServerProcess.shippedKernelFile());
		// one adapter that needs no licence, with its settings, for the data processing connection
		Path shipped = Path.of("server/plugin/data_processing/modules/db_util_adapter");
		// Only the parent directories are created here; the module directory itself is created by
		// the first copy below.
		Path module = Files.createDirectories(home.resolve("plugin/data_processing/modules")).resolve("db_util_adapter");
		// Files.walk lists the start directory first and parents before children, so each
		// directory exists before its files are copied.
		try (java.util.stream.Stream<Path> files = Files.walk(shipped)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// For the start directory the relative path is empty, so the target is the module
				// directory itself and copying a directory creates it empty.
				Files.copy(f, module.resolve(shipped.relativize(f).toString()));
			}
		}

		// The port is read only after start returns, since the shells below connect to it.
		server = ServerProcess.start(home);
		port = server.port;
	}

	@AfterAll
	static void stopServer() throws Exception {
		// The server stays null if the home setup failed, and then there is nothing to stop.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	void fileManagerWorksWithTheRightsOfTheUser() throws Exception {
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			// The new user is added while logged in as root; the second half of this test logs in
			// as that user.
			root.getProxy(UserManager.class).addUser("bob", "bob-pw".toCharArray(), "users");
			FileManager fm = root.getProxy(FileManager.class);
			fm.mkdir("/data/in", true);
			assertTrue(fm.createNewFile("/data/in/a.txt"));
			DSFile[] files = fm.listFiles("/data/in");
			assertEquals(1, files.length);
			// The owner of a new file is the user whose session created it.
			assertEquals("root", files[0].getOwner());
			// streams come back as remote streams
			try (OutputStream out = fm.getOutputStream("/data/in/a.txt")) {
				out.write("remote text".getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = fm.getInputStream("/data/in/a.txt")) {
				assertEquals("remote text", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			root.close();
		}
		// A second shell runs every file call with the new user's rights instead of root's.
		DataSpiderShell bob = DataSpiderShellFactory.createTestCaseShell("localhost", port, "bob", "bob-pw");
		try {
			FileManager fm = bob.getProxy(FileManager.class);
			// cd with no argument returns the user's home directory, which the server names after
			// the user.
			assertEquals("/home/bob", fm.cd().getAbsolutePath());
			assertTrue(fm.createNewFile("/home/bob/b.txt"));
			// Writing and removing under /data/in, which root created, are refused for the new
			// user.
			assertThrows(ProhibitedOperationException.class, () -> fm.createNewFile("/data/in/b.txt"));
			assertThrows(ProhibitedOperationException.class, () -> fm.rm("/data/in/a.txt"));
		} finally {
			bob.close();
		}
		// The virtual path /home/bob/b.txt is stored on the host disk under system/fs/root in the
		// server home.
		assertTrue(Files.exists(home.resolve("system/fs/root/home/bob/b.txt")));
	}

	@Test
	void launchManagerRunsAProcess() throws Exception {
		Path marker = home.resolve("launched.txt");
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			LaunchManager lm = root.getProxy(LaunchManager.class);
			// The call returns an id without waiting for the command, so the marker file is polled
			// for below.
			String id = lm.execAsynchronously(new String[] { "sh", "-c", "echo launched > " + marker }, null, "INFO", "ERROR");
			// Polling every 100 ms for up to 30000 ms; if the marker never appears, reading it
			// fails the test.
			long deadline = System.currentTimeMillis() + 30000;
			while (!Files.exists(marker) && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
			}
			assertEquals("launched", Files.readAllLines(marker, StandardCharsets.UTF_8).get(0));
			// Launch log files sit in a directory named by the current day, for example 20240105
			// for yyyyMMdd.
			Path launchLog = home.resolve("logs").resolve(new SimpleDateFormat("yyyyMMdd").format(new Date())).resolve("launch.log");
			String log = new String(Files.readAllBytes(launchLog), StandardCharsets.UTF_8);
			// Each launch log line starts with the launch id, the level passed above and the EXEC
			// action with the command.
			assertTrue(log.contains(id + "|INFO|EXEC|COMMAND=sh"), log);
		} finally {
			root.close();
		}
	}

	@Test
	void dataProcessingConnectionRunsAnOperation() throws Exception {
		DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			// Passing null asks the manager for its connection without naming one.
			DataProcessingConnection con = root.getProxy(DataProcessingConnectionManager.class).getConnection(null);
			// the server's connection comes as a wrapper over an exported one
			assertTrue(con instanceof RemoteDataProcessingConnectionWrapper);
			try {
				// Only the adapter copied into the home before startup is loaded.
				assertArrayEquals(new String[] { "db_util_adapter" }, con.getModuleNames());
				DataProcessingModuleMetaData meta = con.getMetaData("db_util_adapter");
				assertEquals("db_util_adapter", meta.getModuleName());
				assertTrue(Arrays.asList(meta.getOperationNames()).contains("get_rdb_module_name_prefixes"));
				assertEquals("get_rdb_module_name_prefixes", meta.getOperationInfo("get_rdb_module_name_prefixes").getStringAttribute(
						OperationInfo.KEY_OPERATION_BASE_NAME));
				meta.close();

				DataProcessingOperationConfigElementContainer conf = con.createOperationConfigurator("db_util_adapter",
						"get_rdb_module_name_prefixes");
				// The configurator is remote too, yet a listener added here still receives the
				// value change event.
				PropertyConfigElement names = (PropertyConfigElement) conf.getElement("EXT_MODULE_NAMES");
				List<ConfigEvent> events = new ArrayList<ConfigEvent>();
				names.addListener(events::add);
				names.setValue("my_db_adapter");
				assertEquals("my_db_adapter", names.getValue());
				assertEquals(ConfigEvent.TYPE_VALUE_CHANGED, events.get(0).getType());
				DataProcessingOperation op = con.createOperation(null, "db_util_adapter", "get_rdb_module_name_prefixes",
						conf.getProperties());
				// The configurator is closed once its properties have been handed to the new
				// operation.
				conf.close();
				Map result = op.execute(null);
				op.close();
				// the table of the result comes as its XML
				try (TableRowIterator rows = DataParserFactory.newTableRowIterator(result.get("main_data"))) {
					Row prefixes = rows.next();
					assertEquals("postgresql", prefixes.getColumn(0).getStringValue());
					// The name set on EXT_MODULE_NAMES is appended as the last column after the
					// built-in prefixes.
					assertEquals("my_db_adapter", prefixes.getColumn(prefixes.getColumnCount() - 1).getStringValue());
				}

				// a module the server did not load is refused as on the server
				PlugInException e = assertThrows(PlugInException.class, () -> con.getMetaData("csv_adapter"));
				// The server's ModuleNotFoundException survives the trip as the cause of the
				// PlugInException.
				assertTrue(e.getCause() instanceof ModuleNotFoundException, String.valueOf(e.getCause()));
			} finally {
				con.close();
			}
			// A closed connection rejects further calls with IllegalStateException.
			assertThrows(IllegalStateException.class, con::getModuleNames);
		} finally {
			root.close();
		}
	}
}
