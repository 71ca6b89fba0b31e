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
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.dp.modules.adapter.db.util.DBUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the database adapters' jobs as the server runs them: the adapter modules are loaded from
 * their META-INF/module.properties as the data processing component manager loads them, a global
 * resource (connection) of the resource module is made from its settings, the operations of the
 * operation module use it by name through the manager's operation components, and the local
 * transaction of the resource is committed or rolled back at the end.
 * <p>
 * No licence is installed in a test, so the manager itself refuses to load the modules
 * ({@link #assertNotLoadedWithoutALicence}); the jobs take the resource and operation factories
 * from the loaded module components by name, as the manager registers them after its licence
 * check, and give each component its own copy of the module context with the connection, as the
 * manager does.
 * <p>
 * The PostgreSQL database is reached with the settings of the environment (DBTEST_HOST,
 * DBTEST_PORT, DBTEST_DB, DBTEST_USER, DBTEST_PASSWORD; by default localhost:5432 with the
 * database, user and password "adbtest"); the MariaDB one likewise with MYTEST_* (default
 * localhost:3306, "adbtest"). The tests make and drop their own tables.
 */
class DBAdapterTestSupport {

	/**
	 * An empty variable counts as unset: DBTEST_HOST="" gives "localhost".
	 */
	static String env(String name, String def) {
		String value = System.getenv(name);
		return (value == null || value.isEmpty()) ? def : value;
	}

	/**
	 * These are read once when the class is loaded; changing the environment later has no effect.
	 */
	static final String HOST = env("DBTEST_HOST", "localhost");
	static final String PORT = env("DBTEST_PORT", "5432");
	static final String DB = env("DBTEST_DB", "adbtest");
	static final String USER = env("DBTEST_USER", "adbtest");
	static final String PASSWORD = env("DBTEST_PASSWORD", "adbtest");

	/** Name the operations refer to the connection by. */
	static final String RESOURCE_NAME = "pg";

	/** Name of the JDBC connection resource of the database adapters. */
	static final String CONNECTION_RESOURCE = "jdbc_thin_connection";

	private final Path root;

	/** The module whose resource the jobs connect with, and its component class. */
	private final String resourceModule;
	private final Class<?> resourceComponent;

	/** The module whose operations the jobs run, and its component class. */
	private final String operationModule;
	private final Class<?> operationComponent;

	/** The module contexts and the loaded module components, by module name. */
	private final Map<String, DataProcessingModuleContextImpl> contexts = new HashMap<>();
	private final Map<String, DataProcessingModuleComponent> components = new HashMap<>();

	/**
	 * The connection's attributes are shared by every component of this support object and kept
	 * across operations.
	 */
	private final Map<Object, Object> attributes = new HashMap<>();

	/**
	 * Set by connect() and null before it and after close().
	 */
	private ResourceComponent resource;

	/** The connection of the jobs: its resource under RESOURCE_NAME. */
	private final ConnectionContext connection = new ConnectionContext() {
		public LoggingContext getLoggingContext() {
			return ResourceManager.getInstance().createLogAPI("ds.test.db.connection");
		}

		public ResourceComponent getResource(String referenceName) {
			// Any other reference name resolves to no resource.
			return RESOURCE_NAME.equals(referenceName) ? resource : null;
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
	};

	DBAdapterTestSupport(Path root, String resourceModule, Class<?> resourceComponent, String operationModule,
			Class<?> operationComponent) {
		this.root = root;
		this.resourceModule = resourceModule;
		this.resourceComponent = resourceComponent;
		this.operationModule = operationModule;
		this.operationComponent = operationComponent;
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
		// Each call opens its own connection. JDBC connections auto-commit by default, so these
		// statements commit apart from the resource's transaction.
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
				// JDBC columns are numbered from 1.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Each value is read as text, and SQL NULL becomes null.
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** A kernel whose licence manager has no licence installed. */
	private RemoteKernelContext kernel() {
		// Any module asked for gets a proxy of its own interface. Only the licence manager
		// answers; every other module throws on its first call.
		return (RemoteKernelContext) Proxy.newProxyInstance(RemoteKernelContext.class.getClassLoader(),
				new Class[] { RemoteKernelContext.class }, (proxy, method, args) -> Proxy.newProxyInstance(
						DBAdapterTestSupport.class.getClassLoader(), new Class[] { (Class<?>) args[0] }, (p, m, a) -> {
							// args[0] is the interface asked for from the kernel, not an argument
							// of the module call.
							if (args[0] == LicenseManager.class) {
								if (m.getName().equals("checkLicense")) {
									throw new LicenseException("no licence for " + a[0]);
								}
								return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
							}
							throw new UnsupportedOperationException(m.getName());
						}));
	}

	/**
	 * The kernel's context of an adapter module: its directory (with META-INF/module.properties
	 * naming the component class), name, class loader and server kernel.
	 */
	ModuleContext moduleContext(String moduleName, Class<?> componentClass) throws Exception {
		// The directory is named after the module and its module.properties is rewritten on every
		// call.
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

	/** The data processing context of a module, as the manager makes it. */
	DataProcessingModuleContextImpl context(String moduleName, Class<?> componentClass) throws Exception {
		// One context is kept per module name; a later call for the same name ignores its
		// componentClass.
		DataProcessingModuleContextImpl context = contexts.get(moduleName);
		if (context == null) {
			LoggingContext log = ResourceManager.getInstance().createLogAPI("ds.runtime.dp." + moduleName);
			context = new DataProcessingModuleContextImpl(moduleContext(moduleName, componentClass), log);
			contexts.put(moduleName, context);
		}
		return context;
	}

	/** A copy of the module's context for one component, with the connection of the jobs. */
	private DataProcessingModuleContextImpl componentContext(String moduleName, Class<?> componentClass) throws Exception {
		// Each component gets its own copy, so setting the connection on it leaves the shared
		// module context unchanged.
		DataProcessingModuleContextImpl context = context(moduleName, componentClass).copy();
		context.setConnectionContext(connection);
		return context;
	}

	/**
	 * Loads a module as the data processing component manager does and checks that, with no licence
	 * installed, it refuses the module with the adapter's licence name and offers nothing of it.
	 */
	void assertNotLoadedWithoutALicence(String moduleName, Class<?> componentClass, String licenceName) throws Exception {
		DataProcessingComponentManager manager = new DataProcessingComponentManager();
		manager.setModuleContext(moduleContext(moduleName, componentClass));
		// init asks the licence manager proxy, whose checkLicense always throws.
		LicenseException e = org.junit.jupiter.api.Assertions.assertThrows(LicenseException.class, manager::init);
		org.junit.jupiter.api.Assertions.assertEquals("no licence for " + licenceName, e.getMessage());
		org.junit.jupiter.api.Assertions.assertEquals(0, manager.getOperationNames().length);
		// After the refusal, neither operations nor resources are registered.
		org.junit.jupiter.api.Assertions.assertEquals(0, manager.getResourceNames().length);
	}

	/**
	 * The module's component, loaded from the class its META-INF/module.properties names and given
	 * its context, as the manager does.
	 */
	DataProcessingModuleComponent component(String moduleName, Class<?> componentClass) throws Exception {
		// A component is loaded once per module name and kept until close().
		DataProcessingModuleComponent component = components.get(moduleName);
		if (component == null) {
			DataProcessingModuleContextImpl context = context(moduleName, componentClass);
			component = context.loadModuleComponent();
			// The class named in module.properties must be the one expected.
			org.junit.jupiter.api.Assertions.assertEquals(componentClass, component.getClass());
			// The component gets the shared module context, not a copy.
			component.setContext(context);
			components.put(moduleName, component);
		}
		return component;
	}

	/** The names of the module's resources, in the order the manager registers them. */
	List<String> resourceNames(String moduleName, Class<?> componentClass) throws Exception {
		// The map keeps insertion order, so the names come in the order the factories are
		// returned.
		return new ArrayList<>(resourceFactories(moduleName, componentClass).keySet());
	}

	/** The names of the module's operations, in the order the manager registers them. */
	List<String> operationNames(String moduleName, Class<?> componentClass) throws Exception {
		return new ArrayList<>(operationFactories(moduleName, componentClass).keySet());
	}

	/** The module's resource factories by name (the first of a name counts, as in the manager). */
	private Map<String, ResourceFactory> resourceFactories(String moduleName, Class<?> componentClass) throws Exception {
		Map<String, ResourceFactory> factories = new LinkedHashMap<>();
		ResourceFactory[] rf = component(moduleName, componentClass).getResourceFactories();
		// A null array from the component counts as no factories.
		for (int i = 0; rf != null && i < rf.length; i++) {
			// putIfAbsent keeps the first factory of a name and ignores later duplicates.
			factories.putIfAbsent(rf[i].getResourceName(), rf[i]);
		}
		return factories;
	}

	/** The module's operation factories by name (the first of a name counts, as in the manager). */
	private Map<String, OperationFactory> operationFactories(String moduleName, Class<?> componentClass) throws Exception {
		Map<String, OperationFactory> factories = new LinkedHashMap<>();
		OperationFactory[] of = component(moduleName, componentClass).getOperationFactories();
		for (int i = 0; of != null && i < of.length; i++) {
			factories.putIfAbsent(of[i].getOperationName(), of[i]);
		}
		return factories;
	}

	/** The connection resource factory of the resource module. */
	private ResourceFactory resourceFactory() throws Exception {
		// A resource module without the connection resource fails here, with the module and
		// resource named.
		ResourceFactory factory = resourceFactories(resourceModule, resourceComponent).get(CONNECTION_RESOURCE);
		if (factory == null) {
			throw new ResourceNotDefinedException(resourceModule, CONNECTION_RESOURCE);
		}
		return factory;
	}

	/** An operation factory of the operation module. */
	private OperationFactory operationFactory(String operationName) throws Exception {
		OperationFactory factory = operationFactories(operationModule, operationComponent).get(operationName);
		if (factory == null) {
			throw new OperationNotDefinedException(operationModule, operationName);
		}
		return factory;
	}

	/** The resource name ("module:resource") the operations' connection setting must match. */
	String qualifiedResourceName() {
		// For example "oracle12cr2_adapter:jdbc_thin_connection".
		return resourceModule + ":" + CONNECTION_RESOURCE;
	}

	/** The settings of a PostgreSQL global resource. */
	static ResourceConfigurationImpl postgresSettings(String password) {
		ResourceConfigurationImpl conf = new ResourceConfigurationImpl();
		conf.setValue("HOST", HOST);
		conf.setValue("PORT", PORT);
		conf.setValue("DB_SERVICE", DB);
		conf.setValue("USER", USER);
		// The password is a parameter, unlike the other settings, so a test can pass a different
		// one.
		conf.setValue("PASSWORD", password);
		conf.setValue("SSL_CONNECTION", "false");
		return conf;
	}

	/** The settings form of the connection resource, as the manager gives it to the Studio. */
	ResourceConfiguratorComponent resourceConfigurator(ResourceConfigurationImpl settings) throws Exception {
		ResourceConfiguratorComponent configurator = new ResourceConfiguratorComponent(resourceFactory(),
				componentContext(resourceModule, resourceComponent), new HashMap());
		configurator.init(settings.toMap());
		return configurator;
	}

	/**
	 * The settings form of an operation, as the manager gives it to the Studio; the connection
	 * setting accepts the resource module's connection.
	 */
	OperationConfiguratorComponent operationConfigurator(String operationName, OperationConfigurationImpl settings)
			throws Exception {
		OperationConfiguratorComponent configurator = new OperationConfiguratorComponent(operationFactory(operationName),
				componentContext(operationModule, operationComponent), new HashMap());
		// The caller's settings object is changed: its CONNECTION is always "pg" afterwards.
		settings.setValue("CONNECTION", RESOURCE_NAME);
		configurator.init(settings.toMap());
		// The CONNECTION parameter's constraint regex must match the qualified name, or the
		// operation would not accept the resource.
		String regex = ((ResourceParameter) configurator.getConfigurator().getParameter("CONNECTION")).getConstraint()
				.getResourceNameRegex();
		org.junit.jupiter.api.Assertions.assertTrue(qualifiedResourceName().matches(regex), regex);
		return configurator;
	}

	/**
	 * Makes the global resource from its settings and sets it up for the operations (under
	 * RESOURCE_NAME), with its local transaction begun.
	 */
	ResourceComponent connect(ResourceConfigurationImpl settings) throws Exception {
		final ResourceComponent res = new ResourceComponent(resourceFactory(), componentContext(resourceModule, resourceComponent));
		res.init(settings.toMap());
		// The resource is stored before setup, so the connection context already returns it under
		// "pg".
		resource = res;
		resource.setup(connection);
		// A transaction is begun at once; commit() and rollback() each begin the next, so one is
		// in progress from connect() until close().
		resource.beginTransaction(null);
		return resource;
	}

	/** Commits the resource's transaction and begins the next one. */
	void commit() throws Exception {
		// The order is end, prepare, commit; rollback() skips the prepare step.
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
			// Work not committed is rolled back before the resource is cleaned up and closed.
			if (resource.isTransactionProcessing()) {
				resource.end();
				resource.rollback();
			}
			resource.cleanup();
			resource.close();
			resource = null;
		}
		// The components are destroyed and dropped, but the contexts are kept and reused by later
		// calls.
		for (DataProcessingModuleComponent component : components.values()) {
			component.destroy();
		}
		components.clear();
	}

	/**
	 * Makes an operation component of the operation module and initialises it with its settings,
	 * after checking in its settings form that the connection setting accepts the resource.
	 */
	OperationComponent operation(String operationName, OperationConfigurationImpl settings) throws Exception {
		// The settings form only checks the connection regex and sets CONNECTION; it is closed at
		// once and the operation is built afresh.
		operationConfigurator(operationName, settings).close();
		OperationComponent operation = new OperationComponent(operationFactory(operationName),
				componentContext(operationModule, operationComponent));
		operation.init(settings.toMap());
		return operation;
	}

	/** Runs an operation once and closes it. */
	Map run(String operationName, OperationConfigurationImpl settings, Map input) throws Exception {
		OperationComponent operation = operation(operationName, settings);
		try {
			// A null input becomes an empty map.
			return operation.execute(input == null ? new HashMap() : input);
		} finally {
			// The operation is closed even when execute throws.
			operation.close();
		}
	}

	/**
	 * Loads the database utility adapter (db_util_adapter, the table and column lists of the
	 * Studio) with the data processing component manager, and runs one of its operations with the
	 * connection of the jobs. Its settings (META-INF/adapter.properties: which modules are
	 * databases) are in the module's directory, read through the module's class loader as the kernel
	 * gives it.
	 */
	Map runDbUtil(String operationName, OperationConfigurationImpl settings) throws Exception {
		final String moduleName = "db_util_adapter";
		final ModuleContext base = moduleContext(moduleName, DBUtilAdapterModuleComponent.class);
		// adapter.properties is written into the module directory, and the class loader below is
		// rooted there, so META-INF/adapter.properties is found as a resource.
		File classes = base.getBaseDir();
		new File(classes, "META-INF").mkdirs();
		try (Writer w = new FileWriter(new File(classes, "META-INF/adapter.properties"))) {
			w.write("rdb.module.names=postgresql,mysql\nexclude.resource.names=\n");
		}
		// Try-with-resources closes the loader only after the manager has been destroyed in the
		// inner finally.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() },
				DBAdapterTestSupport.class.getClassLoader())) {
			// Only the class loader is replaced; every other method is delegated to the base
			// context through reflection.
			ModuleContext moduleContext = (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
					new Class[] { ModuleContext.class }, (proxy, method, args) -> method.getName().equals("getModuleClassLoader")
							? loader : method.invoke(base, args));
			DataProcessingComponentManager manager = new DataProcessingComponentManager();
			manager.setModuleContext(moduleContext);
			// Unlike the adapter modules, this init is expected to succeed with no licence
			// installed.
			manager.init();
			try {
				settings.setValue("CONNECTION", RESOURCE_NAME);
				// The operation gets the connection of the jobs, so connect() must have run first
				// or "pg" resolves to null.
				OperationComponent operation = manager.createOperationComponent(operationName, connection);
				try {
					operation.init(settings.toMap());
					return operation.execute(new HashMap());
				} finally {
					operation.close();
				}
			} finally {
				manager.destroy();
			}
		}
	}

	/** Adds a table setting of text columns to the settings. */
	static void table(OperationConfigurationImpl conf, String key, String[] columns, String[][] rows) {
		// Every column is a free-text (Fillin) column.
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
		// The column count is given explicitly, so an empty rows array still builds empty table
		// data.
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
