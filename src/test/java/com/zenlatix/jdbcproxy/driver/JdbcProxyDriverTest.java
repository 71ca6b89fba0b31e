package com.zenlatix.jdbcproxy.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JDBC proxy: a proxy server on this host opening a PostgreSQL database (the one of
 * com.zenlatix.ds.dp.mgr.DBAdapterTestSupport: DBTEST_* settings, by default localhost:5432,
 * database, user and password "adbtest") for the proxy driver.
 */
class JdbcProxyDriverTest {

	private static final int PORT = 24412;

	private static Registry registry;

	/**
	 * An unset or empty variable both yield the default, so DBTEST_HOST set to an empty value
	 * still targets localhost.
	 */
	private static String env(String name, String def) {
		String value = System.getenv(name);
		return (value == null || value.isEmpty()) ? def : value;
	}

	private static final String TARGET = "jdbc:postgresql://" + env("DBTEST_HOST", "localhost") + ":" + env("DBTEST_PORT", "5432")
			+ "/" + env("DBTEST_DB", "adbtest");

	/**
	 * Only the password is passed in, so the wrong-password test logs in as the same user as every
	 * other test.
	 */
	private static Properties login(String password) {
		Properties info = new Properties();
		info.setProperty("user", env("DBTEST_USER", "adbtest"));
		info.setProperty("password", password);
		return info;
	}

	@BeforeAll
	static void startServer() throws Exception {
		registry = JdbcProxyServer.start(PORT);
	}

	@AfterAll
	static void stopServer() throws Exception {
		// The true flag ends the registry's export even if calls are still in progress when the
		// tests finish.
		UnicastRemoteObject.unexportObject(registry, true);
	}

	private static Connection connect() throws SQLException {
		return new Driver().connect("jdbc:zenlatix:rmi://localhost:" + PORT + "/" + TARGET, login(env("DBTEST_PASSWORD", "adbtest")));
	}

	@Test
	void takesOnlyProxyUrls() {
		Driver driver = new Driver();
		// The proxy prefix decides: the same odbc target is accepted behind it and refused on its
		// own.
		assertTrue(driver.acceptsURL("jdbc:zenlatix:rmi://host:1/jdbc:odbc:dsn"));
		assertFalse(driver.acceptsURL("jdbc:odbc:dsn"));
	}

	@Test
	void writesInATransactionAndReadsTheRowsBackAsALocalResultSet() throws Exception {
		try (Connection c = connect()) {
			try (Statement s = c.createStatement()) {
				// Dropping first lets the test start from an empty table even after a run that
				// stopped before its final DROP.
				s.executeUpdate("DROP TABLE IF EXISTS adb_proxy");
				s.executeUpdate("CREATE TABLE adb_proxy (id int PRIMARY KEY, name varchar(20), data bytea)");
			}
			// From here on each change needs an explicit commit, which is what lets the rollback
			// below undo the whole batch.
			c.setAutoCommit(false);
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO adb_proxy VALUES (?, ?, ?)")) {
				ps.setInt(1, 1);
				ps.setString(2, "one");
				// Row one binds the binary column as a stream and row two as a null byte array, so
				// the batch sends both kinds of binary parameter.
				ps.setBinaryStream(3, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
				ps.addBatch();
				ps.setInt(1, 2);
				ps.setString(2, "two");
				ps.setBytes(3, null);
				ps.addBatch();
				// Each batched INSERT reports one affected row.
				assertArrayEquals(new int[] { 1, 1 }, ps.executeBatch());
			}
			c.rollback();
			try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT count(*) FROM adb_proxy")) {
				assertTrue(rs.next());
				// A count of 0 shows that the rollback discarded both batched rows.
				assertEquals(0, rs.getInt(1));
			}
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO adb_proxy VALUES (?, ?, ?)")) {
				ps.setInt(1, 1);
				ps.setString(2, "one");
				ps.setBytes(3, new byte[] { 1, 2, 3 });
				assertEquals(1, ps.executeUpdate());
			}
			c.commit();
			try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT id, name, data FROM adb_proxy")) {
				// The query result is a LocalResultSet whose getStatement() returns the very
				// statement object the caller created.
				assertTrue(rs instanceof LocalResultSet);
				assertSame(s, rs.getStatement());
				assertEquals("varchar", rs.getMetaData().getColumnTypeName(2));
				assertTrue(rs.next());
				assertEquals(1, rs.getInt("id"));
				assertEquals("one", rs.getString(2));
				// The bytea column gives back the same three bytes written by setBytes.
				assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(3));
				assertFalse(rs.next());
			}
			try (ResultSet rs = c.getMetaData().getTables(null, null, "adb_proxy", null)) {
				assertTrue(rs.next());
				assertEquals("adb_proxy", rs.getString("TABLE_NAME"));
				// A result set from the connection's metadata has no statement, unlike the query
				// result above.
				assertNull(rs.getStatement());
			}
			try (Statement s = c.createStatement()) {
				s.executeUpdate("DROP TABLE adb_proxy");
			}
			// Auto-commit is still off, so the DROP takes effect only with this commit.
			c.commit();
		}
	}

	@Test
	void rollsBackToASavepoint() throws Exception {
		try (Connection c = connect()) {
			c.setAutoCommit(false);
			try (Statement s = c.createStatement()) {
				// PostgreSQL drops a temporary table when the session ends, so this test needs no
				// cleanup.
				s.executeUpdate("CREATE TEMPORARY TABLE adb_proxy_sp (id int)");
				s.executeUpdate("INSERT INTO adb_proxy_sp VALUES (1)");
				Savepoint savepoint = c.setSavepoint();
				s.executeUpdate("INSERT INTO adb_proxy_sp VALUES (2)");
				// Rolling back to the savepoint undoes only the second insert; the commit keeps
				// the first, so the count is 1.
				c.rollback(savepoint);
				c.commit();
				try (ResultSet rs = s.executeQuery("SELECT count(*) FROM adb_proxy_sp")) {
					assertTrue(rs.next());
					assertEquals(1, rs.getInt(1));
				}
			}
		}
	}

	@Test
	void aWrongPasswordGivesTheServersDriverError() {
		SQLException e = assertThrows(SQLException.class, () -> new Driver()
				.connect("jdbc:zenlatix:rmi://localhost:" + PORT + "/" + TARGET, login("wrong-password")));
		// 28P01 is PostgreSQL's SQL state for a failed password check, so the server's driver
		// error reaches the caller with its state intact.
		assertEquals("28P01", e.getSQLState());
	}

	@Test
	void anUnreachableServerIsAConnectionError() {
		SQLException e = assertThrows(SQLException.class,
				() -> new Driver().connect("jdbc:zenlatix:rmi://localhost:1/" + TARGET, login("x")));
		// 08001 is the standard SQL state for a client that cannot establish a connection.
		assertEquals("08001", e.getSQLState());
	}
}
