/*
 * Checks that environment variables defined by root are stored in /etc/env.xml and read back after
 * a reload, and that a plain user cannot remove them. The kernel is started once with only the
 * environment module and one extra user. Each change is followed by a reload so that the
 * assertions read what was stored on disk rather than what is held in memory.
 */
package com.zenlatix.ds.kernel.modules.mgr.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The environment manager keeps the variables root defines in /etc/env.xml and reads them back.
 */
class DataSpiderEnvironmentManagerImplTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dsenvironment' class='com.zenlatix.ds.kernel.modules.mgr.env.DataSpiderEnvironmentManagerImpl'/>");
		kernel.addUser("alice", "alice-pw");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void rootDefinesVariablesThatSurviveAReload() throws Exception {
		EnvironmentManager em = kernel.proxy(EnvironmentManager.class);
		EnvironmentVariable var = new EnvironmentVariable("DB_HOST");
		var.setValue("db.local");
		var.setDescription("database host");
		// Defining a variable runs as root, which is allowed to change the environment.
		kernel.asRoot(() -> {
			em.defineVariable(var);
			return null;
		});
		kernel.as("alice", "alice-pw", () -> {
			// Removing a variable as alice is refused with an EnvironmentException, so DB_HOST is
			// still there for the checks below.
			assertThrows(EnvironmentException.class, () -> em.undefineVariable("DB_HOST"));
			return null;
		});
		// The definition has reached the file system through the file manager, at /etc/env.xml.
		assertTrue(kernel.proxy(FileManager.class).exists("/etc/env.xml"));
		// The value and description checked below come from the reloaded file, not from the object
		// passed to defineVariable.
		em.reload();
		assertEquals("db.local", em.getEnv().get("DB_HOST"));
		assertEquals("database host", em.getVariable("DB_HOST").getDescription());
		kernel.asRoot(() -> {
			em.undefineVariable("DB_HOST");
			return null;
		});
		// After root's removal and another reload no variable is left, so getVariable gives null
		// and the list is empty.
		em.reload();
		assertNull(em.getVariable("DB_HOST"));
		assertEquals(0, em.getVariables().length);
	}
}
