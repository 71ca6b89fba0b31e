/*
 * Builds DB2 for iSeries JDBC connection resources by installing DB2-specific action objects into
 * the inherited JDBCConnectionResourceFactory hooks. The constructor registers those actions, and
 * createResource later calls them in turn. createResourceConfigurator defines the settings form:
 * host, system identifier, user, password, a non-journal checkbox and a connection test.
 * createResource reads those settings from the configuration and passes the non-journal flag to
 * the connection as its auto-commit mode.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.HostConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.PasswordConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.SystemIdentifierConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.constraint.UserConstraint;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.sql.Driver;
import java.util.Properties;

public class Db2udbiSeriesConnectionResourceFactory extends JDBCConnectionResourceFactory {

	public Db2udbiSeriesConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
		// The "action.gettablenames" property falls back to 0 when it is not set, and its value
		// goes straight to the table-names action.
		int tableLimit = getPropertyAsInt("action.gettablenames", 0);
		// Every action is installed after super(context) has run. createResource depends on the
		// driver and URL actions set here.
		setGetDriverAction(new Db2udbiSeriesGetDriverAction(context));
		setToConnectionURLAction(new Db2udbiSeriesToConnectionURLAction());
		setGetTableNamesAction(new Db2udbiSeriesGetTableNamesAction(tableLimit));
		setGetTableStructureQueryAction(new Db2udbiSeriesGetTableStructureQueryAction());
		setCheckAvailabilityAction(new Db2udbiSeriesCheckConnAvailabilityAction());
		setGetSchemaAction(new Db2udbGetSchemaAction());
		setGetColumnObjectsAction(new Db2udbiSeriesGetColumnObjectsAction());
		setIsBatchSupportedForAction(new Db2udbIsBatchSupportedForAction());
		setSetPreparedStatementParamAction_BLOB(new Db2udbSetPreparedStatementParamAction_BLOB());
		setSetPreparedStatementParamAction_CLOB(new Db2udbSetPreparedStatementParamAction_CLOB());
		setSetPreparedStatementParamAction_LONGVARCHAR(new Db2udbSetPreparedStatementParamAction_LONGVARCHAR());
		setSetPreparedStatementParamAction_LONGVARBINARY(new Db2udbSetPreparedStatementParamAction_LONGVARBINARY());
		setGetPrimaryKeysAction(new Db2udbGetPrimaryKeysAction());
		setGetUniqueKeysAction(new Db2udbGetUniqueKeysAction());
		setEscapeTableNameAction(new Db2EscapeTableNameAction());
		setEscapeTableColumnNameAction(new Db2EscapeTableColumnNameAction());
		setGetFetchSizeAction(new DB2GetFetchSizeAction(context));
	}

	public String getResourceName() {

		return "jdbc_thin_connection";
	}

	/**
	 * The keys passed to addSimpleParameter are the keys under which values are later read from
	 * the ResourceConfiguration. For example, createResource reads NON_JOURNAL back.
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {

		ResourceConfigurator config;

		config = new ResourceConfigurator(conf, context);

		HostConstraint hostConstraint = new HostConstraint();
		SystemIdentifierConstraint systemIdConstraint = new SystemIdentifierConstraint();
		UserConstraint userConstraint = new UserConstraint(true);
		PasswordConstraint passwordConstraint = new PasswordConstraint(false);

		hostConstraint.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.6"));
		hostConstraint.setShortcut("s");
		systemIdConstraint.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.8"));
		systemIdConstraint.setShortcut("d");
		// Only the system identifier is explicitly marked optional, so it may be left empty.
		systemIdConstraint.setRequired(false);
		userConstraint.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.10"));
		userConstraint.setShortcut("u");
		passwordConstraint.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.12"));
		passwordConstraint.setShortcut("p");

		config.addSimpleParameter("HOST", hostConstraint);
		config.addSimpleParameter(DB_SERVICE, systemIdConstraint);
		config.addSimpleParameter("USER", userConstraint);
		config.addSimpleParameter("PASSWORD", passwordConstraint);

		CheckBox checkBox = new CheckBox();
		checkBox.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.nonJournal.label"));
		checkBox.setShortcut("j");
		// The initial value is the string "false", so a new configuration starts journaled. The
		// connection is then non-auto-commit and relies on explicit commit and rollback.
		checkBox.setInitialValue(Boolean.FALSE.toString());
		config.addSimpleParameter(NON_JOURNAL, checkBox);

		// The action parameter and its handler are registered under the same "CONNECT_TEST" key.
		// The handler receives the same conf and context as the configurator.
		config.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		config.setActionHandler("CONNECT_TEST", new JDBCConnectionResourceFactory.ConnectTestActionHandler(conf, context));
		return config;
	}

	/**
	 * The metadata marks the resource as poolable and gives it "globalresource" as its default
	 * type.
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData metaData = new ResourceMetaData(this, context);
		metaData.setLabel(Messages.getString("Db2udbiSeriesConnectionResourceFactory.14"));
		metaData.setDefaultType("globalresource");
		metaData.setPoolSupported(true);
		return metaData;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// The driver, URL and connection properties are each derived from conf by their installed
		// actions. The resource constructor asserts that the driver is non-null, the URL is
		// non-blank and the properties are non-null, so a bad result from an action fails there.
		Driver driver = getGetDriverAction().run(conf, context, this);
		String url = getToConnectionURLAction().run(conf, context, this);
		Properties info = getToConnectionInfoAction().run(conf, context, this);
		// a non-journaled connection runs in auto-commit mode
		boolean nonJournal = conf.getValue(NON_JOURNAL).toBoolean(false);
		// The connection resource opens its JDBC connection inside its constructor, so a connect
		// failure is thrown from createResource.
		return new Db2udbiSeriesConnectionResource(driver, url, info, context, this, conf, nonJournal);
	}

	/**
	 * These are configuration keys. DB_SERVICE and NON_JOURNAL name the parameters defined in
	 * createResourceConfigurator.
	 */
	public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

	public static final String JDBC_DRIVER = "JDBC_DRIVER";

	public static final String DB_SERVICE = "DB_SERVICE";

	public static final String TABLE_LIMIT = "TABLE_LIMIT";

	public static final String NON_JOURNAL = "NON_JOURNAL";
}
