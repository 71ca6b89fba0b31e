package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log search condition manager keeps each user's saved conditions by name in a file of the
 * user's home: a name is added once, only a saved condition can be changed or removed, and one
 * user does not see another's.
 */
class DataSpiderLogSearchConditionManagerImplTest {

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home, "<module name='dslogsearchcondition' "
				+ "class='com.zenlatix.ds.kernel.modules.mgr.logsearch.DataSpiderLogSearchConditionManagerImpl'/>");
		kernel.addUser("alice", "alice-pw");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void conditionsAreKeptPerUserByName() throws Exception {
		LogSearchConditionManager lsc = kernel.proxy(LogSearchConditionManager.class);
		// Conditions added here belong to alice and go to her home.
		kernel.as("alice", "alice-pw", () -> {
			LogSearchCondition failed = new LogSearchCondition("failed");
			failed.setResultCondition(new LogSearchCondition.ResultCondition(
					new int[] { LogSearchCondition.RESULT_CONDITION_TYPE_FAILED }));
			lsc.addLogSearchCondition(failed);
			lsc.addLogSearchCondition(new LogSearchCondition("all"));
			// A name already saved is refused.
			assertThrows(IllegalArgumentException.class, () -> lsc.addLogSearchCondition(new LogSearchCondition("all")));

			LogSearchCondition saved = lsc.getMyLogSearchCondition("failed");
			// The created time is set when the condition is added.
			assertTrue(saved.getCreated() > 0);
			// Renamed in place: the new name, the old created time, the order kept.
			lsc.updateLogSearchCondition("failed", new LogSearchCondition("failed runs"));
			assertNull(lsc.getMyLogSearchCondition("failed"));
			assertEquals(saved.getCreated(), lsc.getMyLogSearchCondition("failed runs").getCreated());
			assertEquals("failed runs", lsc.getMyLogSearchConditions()[0].getName());
			// Renaming onto a name already saved is refused.
			assertThrows(IllegalArgumentException.class,
					() -> lsc.updateLogSearchCondition("all", new LogSearchCondition("failed runs")));
			// Only a saved name can be updated.
			assertThrows(IllegalArgumentException.class, () -> lsc.updateLogSearchCondition("none", new LogSearchCondition("none")));

			lsc.removeLogSearchCondition("all");
			// A removed name cannot be removed again.
			assertThrows(IllegalArgumentException.class, () -> lsc.removeLogSearchCondition("all"));
			// Only "failed runs" is left.
			assertEquals(1, lsc.getMyLogSearchConditions().length);
			return null;
		});
		// The file manager's root lies under system/fs/root of the kernel home.
		assertTrue(Files.isRegularFile(home.resolve("system/fs/root/home/alice/.logsearchconditions")));
		// root has a home made on its first store, and sees none of alice's conditions.
		kernel.asRoot(() -> {
			assertEquals(0, lsc.getMyLogSearchConditions().length);
			// A name alice also uses is free for root, as names are kept per user.
			lsc.addLogSearchCondition(new LogSearchCondition("failed runs"));
			assertEquals(1, lsc.getMyLogSearchConditions().length);
			return null;
		});
	}
}
