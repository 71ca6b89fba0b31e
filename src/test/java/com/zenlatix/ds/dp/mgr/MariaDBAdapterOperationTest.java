package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.mysql.resource.MySQLConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JDBC operations of the database adapters on MariaDB through the MySQL adapter's resource
 * (see DBAdapterTestSupport for the database they need; the MySQL driver, com.mysql.jdbc.Driver of
 * Connector/J, must be on the class path).
 */
class MariaDBAdapterOperationTest {

	/** The adapter module the operations and the resource belong to. */
	private static final String MODULE = "mysql_adapter";

	private static final Class<?> COMPONENT = DBAdapterModuleComponent.class;

	static final String HOST = DBAdapterTestSupport.env("MYTEST_HOST", "localhost");
	static final String PORT = DBAdapterTestSupport.env("MYTEST_PORT", "3306");
	static final String DB = DBAdapterTestSupport.env("MYTEST_DB", "adbtest");
	static final String USER = DBAdapterTestSupport.env("MYTEST_USER", "adbtest");
	static final String PASSWORD = DBAdapterTestSupport.env("MYTEST_PASSWORD", "adbtest");
	static final String URL = "jdbc:mysql://" + HOST + ":" + PORT + "/" + DB + "?useSSL=false";

	private static void sql(String... statements) throws Exception {
		DBAdapterTestSupport.sqlAt(URL, USER, PASSWORD, statements);
	}

	private static List<List<String>> query(String select) throws Exception {
		return DBAdapterTestSupport.queryAt(URL, USER, PASSWORD, select);
	}

	/** The MySQL resource; its concrete module (which only adds the label) is not in the product. */
	static class MySQLResourceFactory extends MySQLConnectionResourceFactory {
		MySQLResourceFactory(DataProcessingModuleContext context) throws Exception {
			super(context);
		}

		public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
			ResourceMetaData meta = new ResourceMetaData(this, context);
			meta.setLabel("MySQL connection");
			return meta;
		}
	}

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
		sql("DROP TABLE IF EXISTS adb_emp",
				"CREATE TABLE adb_emp (id int PRIMARY KEY, name varchar(40), salary decimal(10,2)) ENGINE=InnoDB",
				"INSERT INTO adb_emp VALUES (1, 'Alice', 1000.50), (2, 'Bob', 2000), (3, 'Carol', NULL)");
		db = new DBAdapterTestSupport(root);
		db.context(MODULE, COMPONENT);
	}

	@AfterEach
	void tearDown() throws Exception {
		db.close();
		sql("DROP PROCEDURE IF EXISTS adb_bonus", "DROP TABLE IF EXISTS adb_emp");
	}

	private MySQLResourceFactory factory() throws Exception {
		return new MySQLResourceFactory(db.context(MODULE, COMPONENT));
	}

	@Test
	void readsTheRowsOfATable() throws Exception {
		db.connect(factory(), settings(PASSWORD));
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("TABLE_NAME", "adb_emp");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", new String[] { "NAME_COLUMN", "TYPE_COLUMN", "TARGET_COLUMN" },
				new String[][] { { "id", "INT", "true" }, { "name", "VARCHAR", "true" }, { "salary", "DECIMAL", "false" } });
		Map out = db.run(new GetTableDataOperationFactory(".*"), conf, null);
		List<List<String>> rows = DBAdapterTestSupport.rows(out.get("main_data"));
		assertEquals(List.of(List.of("1", "Alice"), List.of("2", "Bob"), List.of("3", "Carol")), rows);
		assertEquals("3", String.valueOf(out.get("count")));
	}

	private static final String[] TYPE_TABLE_KEYS = { "NAME_COLUMN", "TYPE_COLUMN" };

	private void connect() throws Exception {
		db.connect(factory(), settings(PASSWORD));
	}

	@Test
	void runsAGivenSelectOncePerInputRowWithItsSqlParameters() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WIZARD", "SELECT id, name FROM adb_emp WHERE id >= ?{min} AND name <> ?{skip} ORDER BY id");
		DBAdapterTestSupport.table(conf, "INPUT_TYPE_TABLE", new String[] { "INPUT_NAME_COLUMN", "INPUT_TYPE_COLUMN" },
				new String[][] { { "min", "INT (long)" }, { "skip", "VARCHAR (String)" } });
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "id", "INT (long)" }, { "name", "VARCHAR (String)" } });
		Map out = db.run(new ExecuteSelectQueryOperationFactory(".*"), conf,
				DBAdapterTestSupport.input(new String[][] { { "2", "Carol" } }, 2));
		assertEquals(List.of(List.of("2", "Bob")), DBAdapterTestSupport.rows(out.get("main_data")));
	}

	@Test
	void runsAGivenUpdateWithParametersAndRollsItBack() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WIZARD", "UPDATE adb_emp SET name = ?{name} WHERE id = ?{id}");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "name", "VARCHAR (String)" }, { "id", "INT (long)" } });
		Map out = db.run(new ExecuteUpdateQueryOperationFactory(".*", db.context(MODULE, COMPONENT)),
				conf, DBAdapterTestSupport.input(new String[][] { { "Bobby", "2" }, { "Caroline", "3" } }, 2));
		assertEquals("2", String.valueOf(out.get("count")));
		// not committed: another connection still sees the old names
		assertEquals(List.of(List.of("Bob")), query("SELECT name FROM adb_emp WHERE id = 2"));
		db.rollback();
		assertEquals(List.of(List.of("Bob")), query("SELECT name FROM adb_emp WHERE id = 2"));
	}

	@Test
	void runsAGivenDeleteAndCommitsIt() throws Exception {
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("WIZARD", "DELETE FROM adb_emp WHERE id = ?{id}");
		DBAdapterTestSupport.table(conf, "TYPE_TABLE", TYPE_TABLE_KEYS, new String[][] { { "id", "INT (long)" } });
		db.run(new ExecuteUpdateQueryOperationFactory(".*", db.context(MODULE, COMPONENT)),
				conf, DBAdapterTestSupport.input(new String[][] { { "1" }, { "3" } }, 1));
		db.commit();
		assertEquals(List.of(List.of("2")), query("SELECT id FROM adb_emp ORDER BY id"));
	}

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
		Map out = db.run(new PutTableDataOperationFactory(".*"), putSettings(false, PutTableDataOperationFactory.MODE_BATCH_INSERT),
				DBAdapterTestSupport.input(new String[][] { { "4", "Dave", "10.25" }, { "5", "Eve", null } }, 3));
		db.commit();
		assertEquals(List.of(List.of("4", "Dave", "10.25"), java.util.Arrays.asList("5", "Eve", null)),
				query("SELECT id, name, salary FROM adb_emp WHERE id > 3 ORDER BY id"));
		assertEquals("2", String.valueOf(out.get("count")));
	}

	@Test
	void updatesExistingRowsAndInsertsTheOthers() throws Exception {
		connect();
		db.run(new PutTableDataOperationFactory(".*"), putSettings(true, PutTableDataOperationFactory.MODE_UPDATE_BEFORE_INSERT),
				DBAdapterTestSupport.input(new String[][] { { "2", "Robert", "2500" }, { "6", "Frank", "600" } }, 3));
		db.commit();
		assertEquals(List.of(List.of("1", "Alice"), List.of("2", "Robert"), List.of("3", "Carol"), List.of("6", "Frank")),
				query("SELECT id, name FROM adb_emp ORDER BY id"));
	}

	@Test
	void callsAStoredProcedureWithItsInputParameters() throws Exception {
		sql("CREATE PROCEDURE adb_bonus(IN p_id int, IN p_bonus decimal(10,2)) "
				+ "UPDATE adb_emp SET salary = salary + p_bonus WHERE id = p_id");
		connect();
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("PROCEDURE", "adb_bonus");
		DBAdapterTestSupport.table(conf, "INPUT_TABLE", TYPE_TABLE_KEYS, new String[][] { { "p_id", "INT (long)" }, { "p_bonus", "DECIMAL (BigDecimal)" } });
		DBAdapterTestSupport.table(conf, "OUTPUT_TABLE", TYPE_TABLE_KEYS, new String[0][]);
		db.run(new ExecuteProcedureOperationFactory(".*"), conf, DBAdapterTestSupport.input(new String[][] { { "2", "100" } }, 2));
		db.commit();
		assertEquals(List.of(List.of("2100.00")), query("SELECT salary FROM adb_emp WHERE id = 2"));
	}

	@Test
	void listsTablesAndColumnsForTheSqlWizard() throws Exception {
		ResourceComponent resource = db.connect(factory(), settings(PASSWORD));
		DBConnection conn = ((DBResource) resource.getResource()).getConnection();
		List<String> names = new ArrayList<>();
		for (DBTableName name : conn.searchTableName("adb_")) {
			names.add(name.getName());
		}
		assertEquals(List.of("adb_emp"), names);
		com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement statement = conn.createStatement();
		com.zenlatix.ds.dp.share.adapter.db.sql.DBResult structure = statement.retrieveTableStructure("adb_emp");
		List<String> columns = new ArrayList<>();
		for (int i = 1; i <= structure.getColumnCount(); i++) {
			columns.add(structure.getName(i) + ":" + structure.getNativeType(i));
		}
		structure.close();
		statement.close();
		assertEquals(List.of("id:INT", "name:VARCHAR", "salary:DECIMAL"), columns);
	}

	@Test
	void aWrongPasswordGivesTheDatabaseError() throws Exception {
		SQLException e = assertThrows(SQLException.class,
				() -> db.connect(factory(), settings("wrong-password")));
		assertEquals("28000", e.getSQLState());
	}

	@Test
	void aWrongPasswordFailsTheConnectionTestWithTheAdaptersMessage() throws Exception {
		ResourceConfigurator configurator = factory().createResourceConfigurator(settings("wrong-password"),
				db.context(MODULE, COMPONENT));
		ParameterActionResponse response = (ParameterActionResponse) configurator.getActionHandler("CONNECT_TEST")
				.actionPerformed(null, configurator.getParameter("CONNECT_TEST"), configurator);
		DialogResponse dialog = (DialogResponse) response.getActionResponse();
		assertEquals(1, dialog.getType());
		assertEquals("Connection test", dialog.getTitle());
		assertTrue(dialog.getMessage().startsWith("The connection failed.\n"), dialog.getMessage());
		assertEquals("28000", ((SQLException) dialog.getThrowable()).getSQLState());
	}
}
