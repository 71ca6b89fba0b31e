/*
 * Runs the MySQL adapter module's connection resource and JDBC operations against a MariaDB
 * database whose address and login come from DBAdapterTestSupport.env. Before each test, direct
 * JDBC statements recreate adb_emp with three rows, and a DBAdapterTestSupport is built over a
 * temporary directory. After each test it is closed, and the procedure and table are dropped.
 * Tests connect through the resource, configure an operation with values and type tables, and run
 * it by name. They then check the output map, or query over a separate connection to see only what
 * was committed.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.dp.modules.adapter.mysql.MySQLAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MySQL adapter's jobs on MariaDB: the connection resource and the JDBC operations of the
 * module mysql_adapter (see DBAdapterTestSupport for the database they need and for how the module
 * is loaded; the MySQL driver, com.mysql.jdbc.Driver of Connector/J, must be on the class path).
 */
class MariaDBAdapterOperationTest {

	/** The adapter module the operations and the resource belong to. */
	private static final String MODULE = "mysql_adapter";

	private static final Class<?> COMPONENT = MySQLAdapterModuleComponent.class;

	/**
	 * Each setting is taken from DBAdapterTestSupport.env under its name, with the literal as
	 * fallback.
	 */
	static final String HOST = DBAdapterTestSupport.env("MYTEST_HOST", "localhost");
	static final String PORT = DBAdapterTestSupport.env("MYTEST_PORT", "3306");
	static final String DB = DBAdapterTestSupport.env("MYTEST_DB", "adbtest");
	static final String USER = DBAdapterTestSupport.env("MYTEST_USER", "adbtest");
	static final String PASSWORD = DBAdapterTestSupport.env("MYTEST_PASSWORD", "adbtest");
	/**
	 * Used only by sql() and query(), which work outside the adapter; useSSL=false matches
	 * SSL_CONNECTION false in settings().
	 */
	static final String URL = "jdbc:mysql://" + HOST + ":" + PORT + "/" + DB + "?useSSL=false";

	private static void sql(String... statements) throws Exception {
		DBAdapterTestSupport.sqlAt(URL, USER, PASSWORD, statements);
	}

	private static List<List<String>> query(String select) throws Exception {
		return DBAdapterTestSupport.queryAt(URL, USER, PASSWORD, select);
	}

	/**
	 * The password is a parameter so the wrong-password tests can reuse every other setting.
	 */
	private static ResourceConfigurationImpl settings(String password) {
		ResourceConfigurationImpl conf = new ResourceConfigurationImpl();
		conf.setValue("HOST", HOST);
		conf.setValue("PORT", PORT);
		conf.setValue("DB_SERVICE", DB);
		conf.setValue("USER", USER);
		conf.setValue("PASSWORD", password);
		conf.setValue("SSL_CONNECTION", "false");
		return conf;
	}

	@TempDir
	Path root;

	private DBAdapterTestSupport db;

	@BeforeEach
	void setUp() throws Exception {
		// Dropping first means a table left by an aborted run cannot break CREATE; Carol's NULL
		// salary gives a null cell to read.
		sql("DROP TABLE IF EXISTS adb_emp",
				"CREATE TABLE adb_emp (id int PRIMARY KEY, name varchar(40), salary decimal(10,2)) ENGINE=InnoDB",
				"INSERT INTO adb_emp VALUES (1, 'Alice', 1000.50), (2, 'Bob', 2000), (3, 'Carol', NULL)");
		db = new DBAdapterTestSupport(root, MODULE, COMPONENT, MODULE, COMPONENT);
	}

	@AfterEach
	void tearDown() throws Exception {
		db.close();
		// The procedure exists in one test only; IF EXISTS makes the drop harmless in the others.
		sql("DROP PROCEDURE IF EXISTS adb_bonus", "DROP TABLE IF EXISTS adb_emp");
	}

	@Test
	void withoutALicenceTheManagerDoesNotLoadTheMySQLModule() throws Exception {
		db.assertNotLoadedWithoutALicence(MODULE, COMPONENT, "MySQL Adapter");
	}

	@Test
	void theModuleOffersTheConnectionAndTheOperations() throws Exception {
		assertEquals(List.of("jdbc_thin_connection"), db.resourceNames(MODULE, COMPONENT));
		assertEquals(List.of("get_table_data", "execute_select_query", "put_table_data", "execute_update_query",
				"execute_procedure_query"), db.operationNames(MODULE, COMPONENT));
	}

	@Test
	void readsTheRowsOfATable() throws Exception {
		db.connect(settings(PASSWORD));
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		// TARGET_COLUMN is false for salary, so each output row holds only id and name, as
		// asserted below.
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", new String[] { "NAME_COLUMN", "TYPE_COLUMN", "TARGET_COLUMN" },
				new String[][] { { "id", "INT", "true" }, { "name", "VARCHAR", "true" }, { "salary", "DECIMAL", "false" } });
		Map out = db.run("get_table_data", conf, null);
		List<List<String>> rows = DBAdapterTestSupport.rows(out.get("main_data"));
		assertEquals(List.of(List.of("1", "Alice"), List.of("2", "Bob"), List.of("3", "Carol")), rows);
		assertEquals("3", String.valueOf(out.get("count")));
	}

	private static final String[] TYPE_TABLE_KEYS = { "NAME_COLUMN", "TYPE_COLUMN" };

	private void connect() throws Exception {
		db.connect(settings(PASSWORD));
	}

	@Test
	void runsAGivenSelectOncePerInputRowWithItsSqlParameters() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		// ?{min} and ?{skip} are named placeholders typed by INPUT_TYPE_TABLE. With the input row
		// {"2", "Carol"}, id >= 2 keeps Bob and Carol, and name <> 'Carol' leaves only Bob.
		conf.setValue("WIZARD", "SELECT id, name FROM adb_emp WHERE id >= ?{min} AND name <> ?{skip} ORDER BY id");
		DBAdapterTestSupport.table(conf, "INPUT_TYPE_TABLE", new String[] { "INPUT_NAME_COLUMN", "INPUT_TYPE_COLUMN" },
				new String[][] { { "min", "INT (long)" }, { "skip", "VARCHAR (String)" } });
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "id", "INT (long)" }, { "name", "VARCHAR (String)" } });
		Map out = db.run("execute_select_query", conf,
				DBAdapterTestSupport.input(new String[][] { { "2", "Carol" } }, 2));
		assertEquals(List.of(List.of("2", "Bob")), DBAdapterTestSupport.rows(out.get("main_data")));
	}

	@Test
	void runsAGivenUpdateWithParametersAndRollsItBack() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		// The TYPE_TABLE order name then id matches the input columns. So {"Bobby", "2"} renames
		// id 2, and the count 2 reflects the two input rows.
		conf.setValue("WIZARD", "UPDATE adb_emp SET name = ?{name} WHERE id = ?{id}");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "name", "VARCHAR (String)" }, { "id", "INT (long)" } });
		Map out = db.run("execute_update_query", conf, DBAdapterTestSupport.input(new String[][] { { "Bobby", "2" }, { "Caroline", "3" } }, 2));
		assertEquals("2", String.valueOf(out.get("count")));
		// not committed: another connection still sees the old names
		assertEquals(List.of(List.of("Bob")), query("SELECT name FROM adb_emp WHERE id = 2"));
		// Reading Bob again after the rollback shows that the uncommitted update was discarded.
		db.rollback();
		assertEquals(List.of(List.of("Bob")), query("SELECT name FROM adb_emp WHERE id = 2"));
	}

	@Test
	void runsAGivenDeleteAndCommitsIt() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WIZARD", "DELETE FROM adb_emp WHERE id = ?{id}");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "id", "INT (long)" } });
		// Run once per input row, this deletes ids 1 and 3; commit is needed before the separate
		// connection sees that only id 2 remains.
		db.run("execute_update_query", conf, DBAdapterTestSupport.input(new String[][] { { "1" }, { "3" } }, 1));
		db.commit();
		assertEquals(List.of(List.of("2")), query("SELECT id FROM adb_emp ORDER BY id"));
	}

	/**
	 * The update flag chooses which mode key is set. Id is the key column, and all three columns
	 * are written.
	 */
	private OperationConfigurationImpl putSettings(boolean update, int mode) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		conf.setValue("KEY_SUPPORTSUPDATE", String.valueOf(update));
		conf.setValue(update ? "KEY_UPDATE_MODE" : "KEY_INSERT_MODE", String.valueOf(mode));
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", new String[] { "NAME_COLUMN", "TYPE_COLUMN", "KEY_COLUMN", "TARGET_COLUMN" },
				new String[][] { { "id", "INT (long)", "true", "true" }, { "name", "VARCHAR (String)", "false", "true" }, { "salary", "DECIMAL (BigDecimal)", "false", "true" } });
		return conf;
	}

	@Test
	void insertsTableDataInABatch() throws Exception {
		connect();
		// A null salary becomes SQL NULL; the expected list uses Arrays.asList because List.of
		// rejects null elements.
		Map out = db.run("put_table_data", putSettings(false, PutTableDataOperationFactory.MODE_BATCH_INSERT),
				DBAdapterTestSupport.input(new String[][] { { "4", "Dave", "10.25" }, { "5", "Eve", null } }, 3));
		db.commit();
		assertEquals(List.of(List.of("4", "Dave", "10.25"), java.util.Arrays.asList("5", "Eve", null)),
				query("SELECT id, name, salary FROM adb_emp WHERE id > 3 ORDER BY id"));
		assertEquals("2", String.valueOf(out.get("count")));
	}

	@Test
	void updatesExistingRowsAndInsertsTheOthers() throws Exception {
		connect();
		// Id 2 exists, so it is updated to Robert; id 6 does not, so it is inserted; ids 1 and 3
		// stay as they were.
		db.run("put_table_data", putSettings(true, PutTableDataOperationFactory.MODE_UPDATE_BEFORE_INSERT),
				DBAdapterTestSupport.input(new String[][] { { "2", "Robert", "2500" }, { "6", "Frank", "600" } }, 3));
		db.commit();
		assertEquals(List.of(List.of("1", "Alice"), List.of("2", "Robert"), List.of("3", "Carol"), List.of("6", "Frank")),
				query("SELECT id, name FROM adb_emp ORDER BY id"));
	}

	@Test
	void aRowThatCanNeitherBeInsertedNorUpdatedIsAnError() throws Exception {
		connect();
		// the name is too long for the insert, and no row with id 7 is there to update
		assertThrows(Exception.class, () -> db.run("put_table_data", putSettings(true, PutTableDataOperationFactory.MODE_INSERT_BEFORE_UPDATE),
				DBAdapterTestSupport.input(new String[][] { { "7", "x".repeat(41), "700" } }, 3)));
	}

	@Test
	void callsAStoredProcedureWithItsInputParameters() throws Exception {
		// The body is one statement, so the procedure can be created without changing the
		// statement delimiter.
		sql("CREATE PROCEDURE adb_bonus(IN p_id int, IN p_bonus decimal(10,2)) "
				+ "UPDATE adb_emp SET salary = salary + p_bonus WHERE id = p_id");
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("PROCEDURE", "adb_bonus");
		// INPUT_TABLE lists the procedure's parameters with their types; OUTPUT_TABLE is empty
		// because adb_bonus has only IN parameters.
		DBAdapterTestSupport.table(conf, "INPUT_TABLE", TYPE_TABLE_KEYS, new String[][] { { "p_id", "INT (long)" }, { "p_bonus", "DECIMAL (BigDecimal)" } });
		DBAdapterTestSupport.table(conf, "OUTPUT_TABLE", TYPE_TABLE_KEYS, new String[0][]);
		db.run("execute_procedure_query", conf, DBAdapterTestSupport.input(new String[][] { { "2", "100" } }, 2));
		db.commit();
		// Bob's 2000 plus the bonus 100 gives 2100.00, shown with two decimals because of
		// decimal(10,2).
		assertEquals(List.of(List.of("2100.00")), query("SELECT salary FROM adb_emp WHERE id = 2"));
	}

	/** Calls a method of the SQL wizard of a given-SELECT operation's settings form. */
	private Object wizard(String method, Object... args) throws Exception {
		// A fresh configurator on an empty configuration is opened per call and closed in the
		// finally block.
		OperationConfiguratorComponent configurator = db.operationConfigurator("execute_select_query", new OperationConfigurationImpl());
		try {
			// Every argument is typed String, so the wizard method is looked up with String
			// parameters only.
			Class[] types = new Class[args.length];
			Arrays.fill(types, String.class);
			ParameterActionResponse response = configurator.getActionHandler("WIZARD").actionPerformed(
					new MethodInvocationParam(method, types, args), configurator.getConfigurator().getParameter("WIZARD"),
					configurator.getConfigurator());
			// The wizard method's return value travels back as the callback object of the
			// MethodInvocationResponse.
			return ((MethodInvocationResponse) response.getActionResponse()).getCallbackObject();
		} finally {
			configurator.close();
		}
	}

	@Test
	void listsTablesAndColumnsForTheSqlWizard() throws Exception {
		connect();
		// the wizard shows the names as they go into SQL: quoted (TABLE_NAME_ESCAPE is on by default)
		assertEquals(List.of("`adb_emp`"), Arrays.asList((String[]) wizard("searchTableName", "adb_")));
		// Each returned column row starts with name, type and nullability; id is the primary key,
		// hence NO.
		String[][] columns = (String[][]) wizard("getWizardTableStructure", "adb_emp");
		assertEquals(3, columns.length);
		assertEquals(List.of("id", "INT", "NO"), Arrays.asList(columns[0]).subList(0, 3));
		assertEquals(List.of("name", "VARCHAR", "YES"), Arrays.asList(columns[1]).subList(0, 3));
		assertEquals(List.of("salary", "DECIMAL", "YES"), Arrays.asList(columns[2]).subList(0, 3));
	}

	@Test
	void listsTablesAndColumnsThroughTheDatabaseUtilityModule() throws Exception {
		connect();
		// The table names arrive in a single row, hence get(0); contains is used because the
		// database may hold other tables.
		List<String> tables = DBAdapterTestSupport.rows(db.runDbUtil("get_table_names", new OperationConfigurationImpl()).get("main_data"))
				.get(0);
		assertTrue(tables.contains("`adb_emp`"), tables.toString());
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		assertEquals(List.of(List.of("id", "name", "salary")),
				DBAdapterTestSupport.rows(db.runDbUtil("get_column_names", conf).get("main_data")));
	}

	@Test
	void aWrongPasswordGivesTheDatabaseError() throws Exception {
		// Connecting directly through the resource surfaces the driver's SQLException itself.
		SQLException e = assertThrows(SQLException.class,
				() -> db.connect(settings("wrong-password")));
		// SQLSTATE class 28 means invalid authorization, which is how the server rejects the
		// password.
		assertEquals("28000", e.getSQLState());
	}

	@Test
	void aWrongPasswordFailsTheConnectionTestWithTheAdaptersMessage() throws Exception {
		// The same wrong password, this time through the settings screen's CONNECT_TEST action,
		// which reports the failure in a dialog instead of throwing.
		ResourceConfiguratorComponent configurator = db.resourceConfigurator(settings("wrong-password"));
		ParameterActionResponse response = configurator.getActionHandler("CONNECT_TEST")
				.actionPerformed(null, configurator.getConfigurator().getParameter("CONNECT_TEST"), configurator.getConfigurator());
		configurator.close();
		DialogResponse dialog = (DialogResponse) response.getActionResponse();
		assertEquals(1, dialog.getType());
		assertEquals("Connection test", dialog.getTitle());
		// The dialog text starts with a fixed sentence and a newline; the database error is
		// carried as the throwable.
		assertTrue(dialog.getMessage().startsWith("The connection failed.\n"), dialog.getMessage());
		assertEquals("28000", ((SQLException) dialog.getThrowable()).getSQLState());
	}
}
