/*
 * Starts a kernel that holds only the system and version managers, adds a user who is not root,
 * and checks server facts and temporary-directory cleanup through proxies. The cleanup check calls
 * deleteTmpDir first as the plain user, expecting a ProhibitedOperationException, and then as
 * root. It then checks that the temporary directory itself remains while its contents are gone.
 */
package com.zenlatix.ds.kernel.modules.mgr.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The system manager reports on the server process and empties its temporary directory for
 * root; the version manager lists the components.
 */
class SystemAndVersionManagerTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dssystem' class='com.zenlatix.ds.kernel.modules.mgr.system.DataSpiderSystemManagerImpl'/>"
						+ "<module name='dsversion' class='com.zenlatix.ds.kernel.modules.mgr.version.DataSpiderVersionManagerImpl'/>");
		// This plain user lets the test show that deleteTmpDir refuses callers other than root.
		kernel.addUser("alice", "alice-pw");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void systemFactsAndTmpCleanUp() throws Exception {
		SystemManager sm = kernel.proxy(SystemManager.class);
		// The manager's answers are compared with values read directly in this JVM, such as the VM
		// id, the java.version property and the main thread's presence.
		assertEquals(LocalSystem.getVMID(), sm.getVMID());
		assertTrue(sm.getThreadCount() > 0);
		assertTrue(sm.getThreadInfo().contains("main"));
		assertTrue(sm.getMaxMemory() >= sm.getTotalMemory());
		assertEquals(System.getProperty("java.version"), sm.getProperties().getProperty("java.version"));

		File tmp = new File(LocalSystem.getTmpDir());
		// A nested directory under the temporary directory shows that cleanup removes directories
		// that have contents, not only plain entries.
		Files.createDirectories(tmp.toPath().resolve("job/part"));
		kernel.as("alice", "alice-pw", () -> {
			assertThrows(ProhibitedOperationException.class, () -> sm.deleteTmpDir());
			return null;
		});
		kernel.asRoot(() -> {
			sm.deleteTmpDir();
			return null;
		});
		// Cleanup empties the temporary directory rather than deleting it: tmp must still be a
		// directory while job must be gone.
		assertTrue(tmp.isDirectory());
		assertFalse(new File(tmp, "job").exists());
	}

	@Test
	void componentInfo() throws Exception {
		VersionManager vm = kernel.proxy(VersionManager.class);
		assertNotNull(vm.loadComponentInfo());
		// The component info must exist, and a fresh kernel home reports no patches.
		assertTrue(vm.getPatchInfoMap().isEmpty());
	}
}
