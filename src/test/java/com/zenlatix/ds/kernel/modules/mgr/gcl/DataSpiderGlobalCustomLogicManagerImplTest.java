package com.zenlatix.ds.kernel.modules.mgr.gcl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The global custom logic manager, as the kernel loads it, registers a definition in a group: it
 * is listed in /etc/gcl/entries.xml with a folder of its own holding its (empty) content, owned by
 * the user who made it; a second definition of the same path is refused; removing it drops both.
 */
class DataSpiderGlobalCustomLogicManagerImplTest {

	/**
	 * Static, so JUnit makes one home for the whole class and every test shares the kernel started
	 * in it.
	 */
	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		// the script runner container names its work directory after the server's port
		Files.write(Files.createDirectories(home.resolve("conf")).resolve("boot.properties"), "server.port=7799\n".getBytes(StandardCharsets.ISO_8859_1));
		// Only the modules listed here are loaded. conf/boot.properties is written before this
		// call so the port is there when the kernel starts.
		kernel = ManagerTestKernel.start(home,
				"<module name='dslicense' class='com.zenlatix.ds.kernel.DataSpiderLicenseManagerImpl'/>"
						+ "<module name='dslogging' class='com.zenlatix.ds.kernel.modules.mgr.logging.DataSpiderLoggingManagerImpl'/>"
						+ "<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>"
						+ "<module name='dsproject' class='com.zenlatix.ds.kernel.modules.mgr.project.DataSpiderProjectRepositoryManagerImpl'/>"
						+ "<module name='dsscriptrunner' class='com.zenlatix.ds.kernel.modules.container.sr.DataSpiderScriptRunnerContainerImpl'/>"
						+ "<module name='dsdpcon' type='scriptRunnerModule' class='com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl'/>"
						+ "<module name='dsgcl' class='com.zenlatix.ds.kernel.modules.mgr.gcl.DataSpiderGlobalCustomLogicManagerImpl'/>");
		// alice is added once for all tests; she is the expected owner below.
		kernel.addUser("alice", "alice-secret");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void registersDefinition() throws Exception {
		kernel.as("alice", "alice-secret", () -> {
			GlobalCustomLogicManager gcl = kernel.proxy(GlobalCustomLogicManager.class);
			gcl.createGroup("/tax", "tax rules");
			// The definition is made inside the /tax group created just above; its name is the
			// last path segment, "vat".
			CustomLogicDefinitionNode definition = gcl.createDefinition("/tax/vat", "value added tax");
			String id = definition.getId();
			assertEquals("vat", gcl.getRootNode().getById(id).getName());
			// The content counts as present at once, even though it is empty.
			assertTrue(gcl.hasDefinitionContent(id));
			assertEquals("alice", gcl.getOwnerById(id));
			assertTrue(kernel.proxy(FileManager.class).exists(GlobalCustomLogicManager.GCL_DIRECTORY_PATH + "entries.xml"));
			// The same path is refused even with another description.
			assertThrows(PlugInException.class, () -> gcl.createDefinition("/tax/vat", "again"));
			gcl.removeDefinition("/tax/vat");
			// Removed by path, checked by id: the id no longer resolves.
			assertFalse(gcl.hasDefinition(id));
			return null;
		});
	}
}
