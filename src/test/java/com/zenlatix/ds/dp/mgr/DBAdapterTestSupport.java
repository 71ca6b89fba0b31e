package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the database adapters' operations as the script runtime runs them: a global resource
 * (connection) defined by its settings, the operation components of the data processing manager
 * using it by name, and the local transaction of the resource committed or rolled back at the end.
 * <p>
 * The PostgreSQL database is reached with the settings of the environment (DBTEST_HOST,
 * DBTEST_PORT, DBTEST_DB, DBTEST_USER, DBTEST_PASSWORD; by default localhost:5432 with the
 * database, user and password "adbtest"); the MariaDB one likewise with MYTEST_* (default
 * localhost:3306, "adbtest"). The tests make and drop their own tables.
 */
class DBAdapterTestSupport {

	static String env(String name, String def) {
		String value = System.getenv(name);
		return (value == null || value.isEmpty()) ? def : value;
	}

	static final String HOST = env("DBTEST_HOST", "localhost");
	static final String PORT = env("DBTEST_PORT", "5432");
	static final String DB = env("DBTEST_DB", "adbtest");
	static final String USER = env("DBTEST_USER", "adbtest");
	static final String PASSWORD = env("DBTEST_PASSWORD", "adbtest");

	/** Name the operations refer to the connection by. */
	static final String RESOURCE_NAME = "pg";

	private final Path root;

	private DataProcessingModuleContextImpl context;

	private ResourceComponent resource;

	DBAdapterTestSupport(Path root) {
		this.root = root;
	}

	/** The JDBC URL of the PostgreSQL test database. */
	static final String POSTGRES_URL = "jdbc:postgresql://" + HOST + ":" + PORT + "/" + DB;

	/** Runs SQL on a plain JDBC connection to the PostgreSQL test database. */
	static void sql(String... statements) throws Exception {
		sqlAt(POSTGRES_URL, USER, PASSWORD, statements);
	}

	/** Reads rows on a plain JDBC connection to the PostgreSQL test database. */
	static List<List<String>> query(String select) throws Exception {
		return queryAt(POSTGRES_URL, USER, PASSWORD, select);
	}

	/** Runs SQL on a plain JDBC connection (to make tables and check their contents). */
	static void sqlAt(String url, String user, String password, String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
		}
	}

	/** Reads rows on a plain JDBC connection, every value as text. */
	static List<List<String>> queryAt(String url, String user, String password, String select) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url, user, password);
				Statement s = c.createStatement(); java.sql.ResultSet rs = s.executeQuery(select)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** A kernel whose licence manager has no licence installed. */
	private RemoteKernelContext kernel() {
		return (RemoteKernelContext) Proxy.newProxyInstance(RemoteKernelContext.class.getClassLoader(),
				new Class[] { RemoteKernelContext.class }, (proxy, method, args) -> Proxy.newProxyInstance(
						DBAdapterTestSupport.class.getClassLoader(), new Class[] { (Class<?>) args[0] }, (p, m, a) -> {
							if (args[0] == LicenseManager.class) {
								if (m.getName().equals("checkLicense")) {
									throw new LicenseException("no licence for " + a[0]);
								}
								return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
							}
							throw new UnsupportedOperationException(m.getName());
						}));
	}

	ModuleContext moduleContext(String moduleName, Class<?> componentClass) throws Exception {
		final File baseDir = root.resolve(moduleName).toFile();
		new File(baseDir, "META-INF").mkdirs();
		try (Writer w = new FileWriter(new File(baseDir, "META-INF/module.properties"))) {
			w.write("component.class=" + componentClass.getName() + "\n");
		}
		final RemoteKernelContext kernel = kernel();
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(), new Class[] { ModuleContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getBaseDir":
						return baseDir;
					case "getModuleName":
						return new ModuleName(moduleName, "plugin/data_processing");
					case "getModuleClassLoader":
						return DBAdapterTestSupport.class.getClassLoader();
					case "getDataSpiderServerKernelContext":
						return kernel;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	DataProcessingModuleContextImpl context(String moduleName, Class<?> componentClass) throws Exception {
		if (context == null) {
			LoggingContext log = ResourceManager.getInstance().createLogAPI("ds.test.db");
			context = new DataProcessingModuleContextImpl(moduleContext(moduleName, componentClass), log);
		}
		return context;
	}

	/** The settings of a PostgreSQL global resource. */
	static ResourceConfigurationImpl postgresSettings(String password) {
		ResourceConfigurationImpl conf = new ResourceConfigurationImpl();
		conf.setValue("HOST", HOST);
		conf.setValue("PORT", PORT);
		conf.setValue("DB_SERVICE", DB);
		conf.setValue("USER", USER);
		conf.setValue("PASSWORD", password);
		conf.setValue("SSL_CONNECTION", "false");
		return conf;
	}

	/**
	 * Makes the global resource from its settings and sets it up for the operations (under
	 * RESOURCE_NAME), with its local transaction begun.
	 */
	ResourceComponent connect(ResourceFactory factory, ResourceConfigurationImpl settings) throws Exception {
		final ResourceComponent res = new ResourceComponent(factory, context);
		res.init(settings.toMap());
		resource = res;
		final Map<Object, Object> attributes = new HashMap<>();
		resource.setup(new ConnectionContext() {
			public LoggingContext getLoggingContext() {
				return ResourceManager.getInstance().createLogAPI("ds.test.db.connection");
			}

			public ResourceComponent getResource(String referenceName) {
				return RESOURCE_NAME.equals(referenceName) ? res : null;
			}

			public String getOption(String key) {
				return null;
			}

			public Object getAttribute(Object key) {
				return attributes.get(key);
			}

			public Object setAttribute(Object key, Object value) {
				return attributes.put(key, value);
			}
		});
		resource.beginTransaction(null);
		return resource;
	}

	/** Commits the resource's transaction and begins the next one. */
	void commit() throws Exception {
		resource.end();
		resource.prepare();
		resource.commit();
		resource.beginTransaction(null);
	}

	/** Rolls the resource's transaction back and begins the next one. */
	void rollback() throws Exception {
		resource.end();
		resource.rollback();
		resource.beginTransaction(null);
	}

	/** Ends the transaction (rolling back what was not committed) and closes the resource. */
	void close() throws Exception {
		if (resource != null) {
			if (resource.isTransactionProcessing()) {
				resource.end();
				resource.rollback();
			}
			resource.cleanup();
			resource.close();
			resource = null;
		}
	}

	/** Makes an operation component and initialises it with its settings. */
	OperationComponent operation(OperationFactory factory, OperationConfigurationImpl settings) throws Exception {
		OperationComponent operation = new OperationComponent(factory, context);
		settings.setValue("CONNECTION", RESOURCE_NAME);
		operation.init(settings.toMap());
		return operation;
	}

	/** Runs an operation once and closes it. */
	Map run(OperationFactory factory, OperationConfigurationImpl settings, Map input) throws Exception {
		OperationComponent operation = operation(factory, settings);
		try {
			return operation.execute(input == null ? new HashMap() : input);
		} finally {
			operation.close();
		}
	}

	/** Adds a table setting of text columns to the settings. */
	static void table(OperationConfigurationImpl conf, String key, String[] columns, String[][] rows) {
		TableColumn[] keys = new TableColumn[columns.length];
		for (int i = 0; i < columns.length; i++) {
			keys[i] = new TableColumn(columns[i], new Fillin());
		}
		PropertiesTableImpl table = conf.createTable(key, keys);
		table.setValues(rows);
	}

	/** The rows of an operation's table data, every value as text. */
	static List<List<String>> rows(Object tableData) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		try (TableRowIterator i = DataParserFactory.newTableRowIterator(tableData)) {
			while (i.hasNext()) {
				Row row = i.next();
				List<String> values = new ArrayList<String>();
				for (int c = 0; c < row.getColumnCount(); c++) {
					values.add(row.getColumn(c).getStringValue());
				}
				rows.add(values);
			}
		}
		return rows;
	}

	/** Table data (all text columns) as an operation's input. */
	static Map input(String[][] rows, int columnCount) throws Exception {
		int[] types = new int[columnCount];
		java.util.Arrays.fill(types, 9);
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types);
		builder.startConstruction();
		for (String[] row : rows) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());
		return in;
	}
}
