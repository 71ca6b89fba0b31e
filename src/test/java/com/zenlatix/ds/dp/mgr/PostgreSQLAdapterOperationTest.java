/*
 * Runs the PostgreSQL adapter modules against a live local database. Each test rebuilds the
 * adb_emp table with three rows and loads both modules through DBAdapterTestSupport. Most tests
 * then connect with the right password and run an operation by name, giving it a settings object
 * and optional input rows. Results are checked in the operation's output map (main_data, count) or
 * through DBAdapterTestSupport.query, a separate connection that sees only committed changes. That
 * is why tests that write call commit or rollback before they look.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.dp.modules.adapter.postgresql.PostgreSQLAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.postgresql10.PostgreSQL10AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.postgresql83.PostgreSQL83AdapterModuleComponent;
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
 * The PostgreSQL adapter's jobs (see DBAdapterTestSupport for the database they need and for how
 * the modules are loaded): the connection resource of the version module postgresql10_adapter and
 * the JDBC operations of the PostgreSQL adapter module postgresql_adapter.
 */
class PostgreSQLAdapterOperationTest {

	/** The adapter module of the connection resource. */
	private static final String MODULE = "postgresql10_adapter";

	/**
	 * Passed together with MODULE wherever DBAdapterTestSupport needs that module.
	 */
	private static final Class<?> COMPONENT = PostgreSQL10AdapterModuleComponent.class;

	/** The adapter module of the operations. */
	private static final String OPERATIONS_MODULE = "postgresql_adapter";

	/**
	 * Passed together with OPERATIONS_MODULE wherever DBAdapterTestSupport needs that module.
	 */
	private static final Class<?> OPERATIONS_COMPONENT = PostgreSQLAdapterModuleComponent.class;

	/**
	 * JUnit gives each test a fresh directory, which becomes the root of that test's
	 * DBAdapterTestSupport.
	 */
	@TempDir
	Path root;

	/**
	 * Made anew in setUp for every test and closed in tearDown; every connection, operation and
	 * commit of a test goes through it.
	 */
	private DBAdapterTestSupport db;

	@BeforeEach
	void setUp() throws Exception {
		// Dropping and recreating the table keeps rows written by an earlier test (ids 4 to 8,
		// renamed or deleted rows) out of the next one. Every assertion below counts on these
		// three seed rows, including Carol's NULL salary.
		DBAdapterTestSupport.sql("DROP TABLE IF EXISTS adb_emp",
				"CREATE TABLE adb_emp (id integer PRIMARY KEY, name varchar(40), salary numeric(10,2))",
				"INSERT INTO adb_emp VALUES (1, 'Alice', 1000.50), (2, 'Bob', 2000), (3, 'Carol', NULL)");
		// Loads the connection-resource module and the operations module side by side, since the
		// operations need the version module's connection.
		db = new DBAdapterTestSupport(root, MODULE, COMPONENT, OPERATIONS_MODULE, OPERATIONS_COMPONENT);
	}

	@AfterEach
	void tearDown() throws Exception {
		// Closed before the drops, because an adapter transaction still open on adb_emp would make
		// DROP TABLE wait for its locks.
		db.close();
		// Only the stored-procedure test creates adb_bonus, so IF EXISTS keeps this from failing
		// after every other test.
		DBAdapterTestSupport.sql("DROP FUNCTION IF EXISTS adb_bonus(integer, numeric)", "DROP TABLE IF EXISTS adb_emp");
	}

	@Test
	void withoutALicenceTheManagerLoadsNoPostgreSQLModule() throws Exception {
		// All three modules share the licence product name "PostgreSQL Adapter"; each must be
		// refused on its own.
		db.assertNotLoadedWithoutALicence(OPERATIONS_MODULE, OPERATIONS_COMPONENT, "PostgreSQL Adapter");
		db.assertNotLoadedWithoutALicence(MODULE, COMPONENT, "PostgreSQL Adapter");
		db.assertNotLoadedWithoutALicence("postgresql83_adapter", PostgreSQL83AdapterModuleComponent.class, "PostgreSQL Adapter");
	}

	@Test
	void theVersionModulesOfferTheConnectionAndTheAdapterModuleTheOperations() throws Exception {
		// The version module offers only the connection resource and no operations; the operations
		// module, checked below, is the reverse.
		assertEquals(List.of("jdbc_thin_connection"), db.resourceNames(MODULE, COMPONENT));
		assertEquals(List.of(), db.operationNames(MODULE, COMPONENT));
		assertEquals(List.of("jdbc_thin_connection"), db.resourceNames("postgresql83_adapter", PostgreSQL83AdapterModuleComponent.class));
		assertEquals(List.of(), db.resourceNames(OPERATIONS_MODULE, OPERATIONS_COMPONENT));
		// List equality is order-sensitive, so the module must report its operations in exactly
		// this order.
		assertEquals(List.of("get_table_data", "execute_select_query", "put_table_data", "execute_update_query",
				"execute_procedure_query"), db.operationNames(OPERATIONS_MODULE, OPERATIONS_COMPONENT));
	}

	@Test
	void readsTheRowsOfATable() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		// The TARGET flag picks the output columns: salary is false, so each row comes back with
		// only id and name, as the assertion shows.
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", new String[] { "NAME_COLUMN", "TYPE_COLUMN", "TARGET_COLUMN" },
				new String[][] { { "id", "int4", "true" }, { "name", "varchar", "true" }, { "salary", "numeric", "false" } });
		// The input is null because get_table_data reads its rows from the table, not from input.
		Map out = db.run("get_table_data", conf, null);
		List<List<String>> rows = DBAdapterTestSupport.rows(out.get("main_data"));
		assertEquals(List.of(List.of("1", "Alice"), List.of("2", "Bob"), List.of("3", "Carol")), rows);
		// String.valueOf lets the check pass whatever type the count has; 3 is the number of rows
		// read.
		assertEquals("3", String.valueOf(out.get("count")));
	}

	/**
	 * Column keys for type tables that need only a name and a type, shared by several tests.
	 */
	private static final String[] TYPE_TABLE_KEYS = { "NAME_COLUMN", "TYPE_COLUMN" };

	/**
	 * Connects with the correct password; the wrong-password tests call db.connect themselves.
	 */
	private void connect() throws Exception {
		db.connect(DBAdapterTestSupport.postgresSettings(DBAdapterTestSupport.PASSWORD));
	}

	@Test
	void runsAGivenSelectOncePerInputRowWithItsSqlParameters() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		// Each ?{name} placeholder is bound from the input column of that name, as
		// INPUT_TYPE_TABLE declares.
		conf.setValue("WIZARD", "SELECT id, name FROM adb_emp WHERE id >= ?{min} AND name <> ?{skip} ORDER BY id");
		DBAdapterTestSupport.table(conf, "INPUT_TYPE_TABLE", new String[] { "INPUT_NAME_COLUMN", "INPUT_TYPE_COLUMN" },
				new String[][] { { "min", "int4 (int)" }, { "skip", "varchar (String)" } });
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "id", "int4 (int)" }, { "name", "varchar (String)" } });
		// Worked through: the one input row gives min=2 and skip=Carol. Ids 2 and up are Bob and
		// Carol, and Carol is excluded, leaving only Bob. The second argument matches the number
		// of values per row, as in every call here.
		Map out = db.run("execute_select_query", conf,
				DBAdapterTestSupport.input(new String[][] { { "2", "Carol" } }, 2));
		assertEquals(List.of(List.of("2", "Bob")), DBAdapterTestSupport.rows(out.get("main_data")));
	}

	@Test
	void runsAGivenUpdateWithParametersAndRollsItBack() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		// The TYPE_TABLE order (name, then id) matches the placeholder order, and each input row
		// gives its values in that same order.
		conf.setValue("WIZARD", "UPDATE adb_emp SET name = ?{name} WHERE id = ?{id}");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "name", "varchar (String)" }, { "id", "int4 (int)" } });
		// One update runs per input row, so two rows give a count of 2.
		Map out = db.run("execute_update_query", conf, DBAdapterTestSupport.input(new String[][] { { "Bobby", "2" }, { "Caroline", "3" } }, 2));
		assertEquals("2", String.valueOf(out.get("count")));
		// not committed: another connection still sees the old names
		assertEquals(List.of(List.of("Bob")), DBAdapterTestSupport.query("SELECT name FROM adb_emp WHERE id = 2"));
		// The rollback ends the adapter's transaction, and the same query afterwards shows that
		// neither rename was ever written.
		db.rollback();
		assertEquals(List.of(List.of("Bob")), DBAdapterTestSupport.query("SELECT name FROM adb_emp WHERE id = 2"));
	}

	@Test
	void runsAGivenDeleteAndCommitsIt() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WIZARD", "DELETE FROM adb_emp WHERE id = ?{id}");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "id", "int4 (int)" } });
		// The rows {1} and {3} delete Alice and Carol; the commit makes that visible to the
		// separate query connection, leaving only id 2.
		db.run("execute_update_query", conf, DBAdapterTestSupport.input(new String[][] { { "1" }, { "3" } }, 1));
		db.commit();
		assertEquals(List.of(List.of("2")), DBAdapterTestSupport.query("SELECT id FROM adb_emp ORDER BY id"));
	}

	/**
	 * Builds put_table_data settings with id as the only key column and all three columns
	 * targeted. The flag decides which mode key gets the mode. For example, (false,
	 * MODE_BATCH_INSERT) sets KEY_SUPPORTSUPDATE to "false" and KEY_INSERT_MODE to that mode.
	 */
	private OperationConfigurationImpl putSettings(boolean update, int mode) {
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		conf.setValue("KEY_SUPPORTSUPDATE", String.valueOf(update));
		conf.setValue(update ? "KEY_UPDATE_MODE" : "KEY_INSERT_MODE", String.valueOf(mode));
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", new String[] { "NAME_COLUMN", "TYPE_COLUMN", "KEY_COLUMN", "TARGET_COLUMN" },
				new String[][] { { "id", "int4 (int)", "true", "true" }, { "name", "varchar (String)", "false", "true" }, { "salary", "numeric (BigDecimal)", "false", "true" } });
		return conf;
	}

	@Test
	void insertsTableDataInABatch() throws Exception {
		connect();
		// Ids 4 and 5 are new; Eve's null salary checks that a null value goes in as SQL NULL.
		Map out = db.run("put_table_data", putSettings(false, PutTableDataOperationFactory.MODE_BATCH_INSERT),
				DBAdapterTestSupport.input(new String[][] { { "4", "Dave", "10.25" }, { "5", "Eve", null } }, 3));
		// Without the commit the separate query connection would see neither row.
		db.commit();
		// Arrays.asList is used because List.of rejects null elements; salary comes back as
		// "10.25" from numeric(10,2).
		assertEquals(List.of(List.of("4", "Dave", "10.25"), java.util.Arrays.asList("5", "Eve", null)),
				DBAdapterTestSupport.query("SELECT id, name, salary FROM adb_emp WHERE id > 3 ORDER BY id"));
		assertEquals("2", String.valueOf(out.get("count")));
	}

	@Test
	void updatesExistingRowsAndInsertsTheOthers() throws Exception {
		connect();
		// Worked through: id 2 exists, so it is updated to Robert; id 6 does not, so it is
		// inserted. Ids 4 and 5 are absent because setUp rebuilt the table.
		db.run("put_table_data", putSettings(true, PutTableDataOperationFactory.MODE_UPDATE_BEFORE_INSERT),
				DBAdapterTestSupport.input(new String[][] { { "2", "Robert", "2500" }, { "6", "Frank", "600" } }, 3));
		db.commit();
		assertEquals(List.of(List.of("1", "Alice"), List.of("2", "Robert"), List.of("3", "Carol"), List.of("6", "Frank")),
				DBAdapterTestSupport.query("SELECT id, name FROM adb_emp ORDER BY id"));
	}

	@Test
	void batchUpdatesAndInsertsTheRowsOfEveryKeyPattern() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		conf.setValue("KEY_SUPPORTSUPDATE", "true");
		// Here name is also a key column (see TYPE_TABLE below), so the update statement depends
		// on which key values are null.
		conf.setValue("KEY_UPDATE_MODE", String.valueOf(PutTableDataOperationFactory.MODE_BATCH_UPDATE_BEFORE_INSERT));
		conf.setValue("KEY_BATCH_INSERT_SIZE", "2");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", new String[] { "NAME_COLUMN", "TYPE_COLUMN", "KEY_COLUMN", "TARGET_COLUMN" },
				new String[][] { { "id", "int4 (int)", "true", "true" }, { "name", "varchar (String)", "true", "true" }, { "salary", "numeric (BigDecimal)", "false", "true" } });
		// the second row's null name makes a second update statement; its batch fills up first
		db.run("put_table_data", conf, DBAdapterTestSupport.input(new String[][] { { "7", "Gina", "700" }, { "8", null, "800" } }, 3));
		db.commit();
		// Both new ids end up in the table, id 8 with a NULL name.
		assertEquals(List.of(List.of("7", "Gina"), Arrays.asList("8", null)),
				DBAdapterTestSupport.query("SELECT id, name FROM adb_emp WHERE id > 6 ORDER BY id"));
	}

	@Test
	void callsAStoredProcedureWithItsInputParameters() throws Exception {
		// The function is created before connecting, and tearDown drops it. It returns void, and
		// its SQL body adds p_bonus to the matching row's salary.
		DBAdapterTestSupport.sql("CREATE FUNCTION adb_bonus(p_id integer, p_bonus numeric) RETURNS void AS "
				+ "'UPDATE adb_emp SET salary = salary + p_bonus WHERE id = p_id' LANGUAGE sql");
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("PROCEDURE", "adb_bonus");
		// Input parameters are listed in the order of the function's arguments.
		DBAdapterTestSupport.table(conf, "INPUT_TABLE", TYPE_TABLE_KEYS, new String[][] { { "p_id", "int4 (int)" }, { "p_bonus", "numeric (BigDecimal)" } });
		// An empty output table, since the function returns void.
		DBAdapterTestSupport.table(conf, "OUTPUT_TABLE", TYPE_TABLE_KEYS, new String[0][]);
		db.run("execute_procedure_query", conf, DBAdapterTestSupport.input(new String[][] { { "2", "100" } }, 2));
		db.commit();
		// Worked through: Bob's 2000 plus the bonus of 100 is 2100, read back as "2100.00" because
		// the column is numeric(10,2).
		assertEquals(List.of(List.of("2100.00")), DBAdapterTestSupport.query("SELECT salary FROM adb_emp WHERE id = 2"));
	}

	/** Calls a method of the SQL wizard of a given-SELECT operation's settings form. */
	private Object wizard(String method, Object... args) throws Exception {
		// A fresh configurator with empty settings is enough, because the wizard calls read only
		// the connection; the finally block closes it even when the call throws.
		OperationConfiguratorComponent configurator = db.operationConfigurator("execute_select_query", new OperationConfigurationImpl());
		try {
			// Every argument is declared as a String, so this helper can only reach wizard methods
			// whose parameters are all Strings.
			Class[] types = new Class[args.length];
			Arrays.fill(types, String.class);
			ParameterActionResponse response = configurator.getActionHandler("WIZARD").actionPerformed(
					new MethodInvocationParam(method, types, args), configurator.getConfigurator().getParameter("WIZARD"),
					configurator.getConfigurator());
			// The wizard method's return value travels back as the callback object of a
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
		assertEquals(List.of("\"adb_emp\""), Arrays.asList((String[]) wizard("searchTableName", "adb_")));
		// Each row describes one column; only its first three entries (name, type, nullability)
		// are compared.
		String[][] columns = (String[][]) wizard("getWizardTableStructure", "adb_emp");
		assertEquals(3, columns.length);
		// The primary key id is reported as not nullable ("NO"), unlike the other two columns.
		assertEquals(List.of("id", "int4", "NO"), Arrays.asList(columns[0]).subList(0, 3));
		assertEquals(List.of("name", "varchar", "YES"), Arrays.asList(columns[1]).subList(0, 3));
		assertEquals(List.of("salary", "numeric", "YES"), Arrays.asList(columns[2]).subList(0, 3));
	}

	@Test
	void listsTablesAndColumnsThroughTheDatabaseUtilityModule() throws Exception {
		connect();
		// The table names come back as the first row of main_data.
		List<String> tables = DBAdapterTestSupport.rows(db.runDbUtil("get_table_names", new OperationConfigurationImpl()).get("main_data"))
				.get(0);
		// The check is contains rather than equals because the database may hold other tables; the
		// name is quoted, as in the wizard.
		assertTrue(tables.contains("\"adb_emp\""), tables.toString());
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		// Column names come back as a single row and unquoted.
		assertEquals(List.of(List.of("id", "name", "salary")),
				DBAdapterTestSupport.rows(db.runDbUtil("get_column_names", conf).get("main_data")));
	}

	@Test
	void aWrongPasswordGivesTheDatabaseError() throws Exception {
		// A direct connect lets the driver's SQLException through unchanged.
		SQLException e = assertThrows(SQLException.class,
				() -> db.connect(DBAdapterTestSupport.postgresSettings("wrong-password")));
		// 28P01 is PostgreSQL's SQLSTATE for an invalid password.
		assertEquals("28P01", e.getSQLState());
	}

	@Test
	void aWrongPasswordFailsTheConnectionTestWithTheAdaptersMessage() throws Exception {
		// The connection test runs from a resource configurator built with the bad password,
		// without going through db.connect.
		ResourceConfiguratorComponent configurator = db.resourceConfigurator(DBAdapterTestSupport.postgresSettings("wrong-password"));
		ParameterActionResponse response = configurator.getActionHandler("CONNECT_TEST")
				.actionPerformed(null, configurator.getConfigurator().getParameter("CONNECT_TEST"), configurator.getConfigurator());
		// Closed straight after the action, so no assertion below can leave it open.
		configurator.close();
		DialogResponse dialog = (DialogResponse) response.getActionResponse();
		assertEquals(1, dialog.getType());
		assertEquals("Connection test", dialog.getTitle());
		assertTrue(dialog.getMessage().startsWith("The connection failed.\n"), dialog.getMessage());
		// The dialog carries the same driver exception that a direct connect throws.
		assertEquals("28P01", ((SQLException) dialog.getThrowable()).getSQLState());
	}
}
