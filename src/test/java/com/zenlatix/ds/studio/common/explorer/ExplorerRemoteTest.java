package com.zenlatix.ds.studio.common.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.ServerProcess;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

	private static ServerProcess server;

	@BeforeAll
	static void startServer() throws Exception {
		home = ServerProcess.newHome("explorer-test", PASSWORD, ServerProcess.shippedKernelFile());
		// The plugin module folder is made on the new home before the server starts on it.
		Files.createDirectories(home.resolve("plugin/data_processing/modules"));
		server = ServerProcess.start(home);
		port = server.port;
	}

	@AfterAll
	static void stopServer() throws Exception {
		// Null when start failed, so there is nothing to stop.
		if (server != null) {
			server.stop();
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
			// containsAll, as the root may hold more than these three folders.
			assertTrue(names(proxy.getFiles("/")).containsAll(List.of("data", "etc", "home")));

			// true also makes the missing parent folders.
			fileManager.mkdir("/home/root/projects/p1", true);
			// An exact list: the other test must not put anything under /home/root/projects, since
			// both use one server.
			assertEquals(List.of("p1"), names(proxy.getFiles("/home/root/projects")));
			assertTrue(proxy.getFileFor("/home/root/projects/p1").isDirectory());

			// "new folder" of the explorer: made in the current directory
			proxy.cd(proxy.getFileFor("/data"));
			StudioFile made = proxy.createNewDirectory(proxy.pwd());
			// The proxy picks the folder's name, so the expected path is built from it.
			assertEquals("/data/" + made.getName(), made.getAbsolutePath());
			assertTrue(names(proxy.getFiles("/data")).contains(made.getName()));
		} finally {
			shell.close();
		}
	}

	@Test
	void newFolderAndFileAreMadeInTheGivenFolderNotTheCurrentOne() throws Exception {
		DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("localhost", port, "root", PASSWORD);
		try {
			FileManager fileManager = shell.getProxy(FileManager.class);
			FileManagerProxy proxy = new FileManagerProxy(fileManager);
			fileManager.mkdir("/data/target", true);
			proxy.cd(proxy.getFileFor("/data"));

			// the directory chooser makes the folder in the selected folder, not in the current one
			StudioFile dir = proxy.createNewDirectory(proxy.getFileFor("/data/target"));
			StudioFile file = proxy.createNewFile(proxy.getFileFor("/data/target"), "txt");
			assertEquals("/data/target/" + dir.getName(), dir.getAbsolutePath());
			assertEquals("/data/target/" + file.getName(), file.getAbsolutePath());
			assertTrue(names(proxy.getFiles("/data/target")).containsAll(List.of(dir.getName(), file.getName())));
		} finally {
			shell.close();
		}
	}
}
