package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.dp.modules.adapter.postgresql.PostgreSQLAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.postgresql10.PostgreSQL10AdapterModuleComponent;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Studio's SQL wizard asks the WIZARD field of a database operation's settings form for the
 * tables and columns (studio.pe.ConstraintUtil.invoke, as the wizard's DatabaseConnector does); the
 * field hands the call to the adapter's action handler and the answer comes back as a success
 * event. Here the field is that of PostgreSQL's execute_select_query, on the local test database,
 * past the licence check (see {@link DBAdapterTestSupport}).
 */
class SQLWizardTablesTest {

	@TempDir
	Path root;

	private DBAdapterTestSupport db;

	private OperationConfiguratorComponent configurator;

	@BeforeEach
	void setUp() throws Exception {
		// sqlw_order references sqlw_customer, so it must be dropped first.
		DBAdapterTestSupport.sql("DROP TABLE IF EXISTS sqlw_order", "DROP TABLE IF EXISTS sqlw_customer",
				"CREATE TABLE sqlw_customer (id integer PRIMARY KEY, name varchar(40))",
				"CREATE TABLE sqlw_order (no integer PRIMARY KEY, customer_id integer REFERENCES sqlw_customer(id))");
		db = new DBAdapterTestSupport(root, "postgresql10_adapter", PostgreSQL10AdapterModuleComponent.class, "postgresql_adapter",
				PostgreSQLAdapterModuleComponent.class);
		db.connect(DBAdapterTestSupport.postgresSettings(DBAdapterTestSupport.PASSWORD));
		configurator = db.operationConfigurator("execute_select_query", new OperationConfigurationImpl());
	}

	@AfterEach
	void tearDown() throws Exception {
		// These are closed in the reverse order of setUp: the configurator, then the support.
		configurator.close();
		db.close();
		DBAdapterTestSupport.sql("DROP TABLE IF EXISTS sqlw_order", "DROP TABLE IF EXISTS sqlw_customer");
	}

	/** The WIZARD field as the Studio's property editor holds it: actions go to the adapter, answers come back as events. */
	private PropertyValueHolder wizardField() {
		// Every method of this proxy returns null; it serves only as the source of the events.
		final ConfigElement source = (ConfigElement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ConfigElement.class },
				(p, m, a) -> null);
		// These are the listeners that ConstraintUtil.invoke adds and removes around a call.
		final List<PropertyEventListener> listeners = new ArrayList<>();
		return (PropertyValueHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { PropertyValueHolder.class },
				(p, m, args) -> {
					switch (m.getName()) {
					case "addEventListener":
						listeners.add((PropertyEventListener) args[0]);
						return null;
					case "removeEventListener":
						listeners.remove(args[0]);
						return null;
					case "actionPerformed":
						ConfigEvent event;
						try {
							// This reads the configurator field, so the holder works only after
							// setUp has run.
							ParameterActionResponse response = configurator.getActionHandler("WIZARD").actionPerformed(
									(MethodInvocationParam) args[0], configurator.getConfigurator().getParameter("WIZARD"),
									configurator.getConfigurator());
							event = new ConfigEvent(source, "WIZARD", response.getActionResponse());
						} catch (Exception e) {
							// A failure travels as the event's value rather than being thrown, so
							// the caller receives it the same way it receives an answer.
							event = new ConfigEvent(source, "WIZARD", e);
						}
						// Iterating over a copy lets a listener remove itself while it is being
						// notified.
						for (PropertyEventListener l : new ArrayList<>(listeners)) {
							l.eventReceived(event);
						}
						return null;
					default:
						// Any method with a primitive return type would make the proxy throw a
						// NullPointerException on this null.
						return null;
					}
				});
	}

	@Test
	void listsTheTablesAndColumnsOfTheDatabase() throws Exception {
		PropertyValueHolder field = wizardField();
		// The table names come back quoted, as they go into SQL.
		List<String> tables = Arrays.asList((String[]) ConstraintUtil.invoke(field, "getDataBaseTablenames", new Class<?>[0], new Object[0]));
		assertTrue(tables.containsAll(List.of("\"sqlw_customer\"", "\"sqlw_order\"")), tables.toString());
		// The columns are asked for by the bare table name, and their names come back unquoted.
		assertEquals(List.of("id", "name"), Arrays.asList((String[]) ConstraintUtil.invoke(field, "getWizardColumnNames",
				new Class<?>[] { String.class }, new Object[] { "sqlw_customer" })));
	}

	@Test
	void anUnknownWizardMethodComesBackAsItsFailure() {
		// the adapter answers with its failure (marshalled as it travels to the Studio), which the call rethrows
		Exception e = assertThrows(Exception.class,
				() -> ConstraintUtil.invoke(wizardField(), "noSuchWizardMethod", new Class<?>[0], new Object[0]));
		// String.valueOf gives the class name and the message, so the method name is found in
		// either.
		assertTrue(String.valueOf(e).contains("noSuchWizardMethod"), String.valueOf(e));
	}
}
