/*
 * Drives the repository database module against a real local PostgreSQL server, taking the
 * connection settings from DBTEST_* environment variables with fixed defaults. The test first
 * checks that the module is unavailable and tries one-off connections, then sets every property
 * and restarts to fill the connection pool. The pool size is followed through release and test
 * connects, and a wrong password is expected to fail the restart with the server's SQL state and
 * leave the pool empty. The setters must all be called before restart, since restart is what opens
 * the pooled connections.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.io.File;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository database module, set to the local PostgreSQL (DBTEST_* settings of the
 * environment, by default localhost:5432, database, user and password "adbtest"), with the driver
 * loaded from the PostgreSQL jar of the class path.
 */
class DataSpiderDatabaseManagerImplTest {

	/**
	 * The JDBC URL is built once when the class loads, so the environment must be set before the
	 * test JVM starts.
	 */
	private static final String URL = "jdbc:postgresql://" + env("DBTEST_HOST", "localhost") + ":" + env("DBTEST_PORT", "5432") + "/"
			+ env("DBTEST_DB", "adbtest");

	private static final String USER = env("DBTEST_USER", "adbtest");

	private static final String PASSWORD = env("DBTEST_PASSWORD", "adbtest");

	@TempDir
	static Path home;

	private static ManagerTestKernel kernel;

	/**
	 * An empty variable counts as unset, so DBTEST_PORT="" still falls back to 5432.
	 */
	private static String env(String name, String def) {
		String value = System.getenv(name);
		return value == null || value.length() == 0 ? def : value;
	}

	@BeforeAll
	static void start() throws Exception {
		kernel = ManagerTestKernel.start(home,
				"<module name='dsdatabase' class='com.zenlatix.ds.kernel.modules.mgr.db.DataSpiderDatabaseManagerImpl'/>");
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void setsTheRepositoryPoolsItsConnectionsAndReportsAWrongPassword() throws Exception {
		DatabaseManager dm = kernel.proxy(DatabaseManager.class);
		// The driver jar is found from the PostgreSQL driver class's own code source, so the
		// module loads its driver from the same jar the test runs with.
		String jar = new File(org.postgresql.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// No type, URL or credentials have been set yet, so the module reports itself as
		// unavailable.
		assertFalse(dm.isAvailable());
		assertTrue(Arrays.asList(dm.getAvailableTypes()).containsAll(Arrays.asList("postgresql", "mysql")));

		dm.testConnect("postgresql", jar, URL, USER, PASSWORD);
		// The URL scheme is checked against the chosen type: a mysql URL given with type
		// postgresql is refused before any connection is made.
		SQLException wrongType = assertThrows(SQLException.class, () -> dm.testConnect("postgresql", jar, "jdbc:mysql://localhost/x", USER, PASSWORD));
		assertTrue(wrongType.getMessage().contains("is not a postgresql URL"), wrongType.getMessage());

		dm.setType("postgresql");
		dm.setJarClassPath(jar);
		dm.setURL(URL);
		dm.setUser(USER);
		dm.setPassword(PASSWORD);
		// The initial capacity of 2 is what makes the pool hold exactly two connections right
		// after restart.
		dm.setPoolInitialCapacity(2);
		dm.setReconnectCount(1);
		dm.setReconnectInterval(10);
		assertTrue(dm.isAvailable());
		assertEquals(PASSWORD, dm.getPassword());
		dm.restart();
		assertEquals(2, dm.getCurrentConnectionSize());
		dm.testConnect();
		// The repository database of the test is expected to hold nothing to clean up, so cleanup
		// reports 0.
		assertEquals(0, dm.cleanupRepository());
		// Release closes every pooled connection (size 0); the following testConnect opens one,
		// which then stays in the pool and brings the size to 1.
		dm.release();
		assertEquals(0, dm.getCurrentConnectionSize());
		dm.testConnect();
		assertEquals(1, dm.getCurrentConnectionSize());

		// Only the password changes; restart then has to reconnect, and 28P01 is PostgreSQL's SQL
		// state for a failed password check.
		dm.setPassword(PASSWORD + "-wrong");
		SQLException refused = assertThrows(SQLException.class, dm::restart);
		assertEquals("28P01", refused.getSQLState());
		assertThrows(SQLException.class, dm::testConnect);
		// After the failed restart and the failed test connect no connection is left in the pool.
		assertEquals(0, dm.getCurrentConnectionSize());
	}
}
