/*
 * Builds a database load operation that reads a delimited file into one table. setupParameters
 * registers the table browser, table name, escape flag, file path, delimiter, quotation and
 * schema-table parameters, then wires observers and fills the schema table once. When the table
 * name changes, TableNameObserver points the browser at the new table and refills the schema table
 * through setTableSchema, which reads the live column structure with getColumnObjects.
 * createOperation reads the same configuration keys, resolves the delimiter and the column
 * metadata, and passes them to the operation that the subclass creates. Each column lookup opens
 * its own connection, statement and result and closes all three before returning.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.internal.TableBrowserConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PutTableByLoaderOperationFactory extends DBTableDataOperationFactory {

	public final static String OPERATION_NAME = "put_table_by_loader";

	/**
	 * Cell index within each schema-table row: index 0 holds the column name and index 1 holds the
	 * displayed type.
	 */
	private final static int COLUMN_NAME = 0;

	private final static int COLUMN_SCHEMA = 1;

	public PutTableByLoaderOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public String getBaseName() {
		return OPERATION_NAME;
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());
		configurator.addSimpleParameter(DBOperationComponents.createFilePathParameter());
		configurator.addSimpleParameter(DBOperationComponents.createDivideParameter());
		configurator.addSimpleParameter(DBOperationComponents.createQuotationParameter());
		configurator.addTableParameter(DBOperationComponents.createSchemaTable(false, false));
		// Must stay after the parameter registrations, because setObserver calls setTableSchema,
		// which asserts that the TYPE_TABLE parameter is already present.
		setObserver(configurator);
	}

	@Override
	protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {
		io.addOutput(PutTableByLoaderOperation.getOutput(conf));
		IOConstraint.addErrorConstraint(io);
	}

	/**
	 * Subclasses supply only the concrete operation instance; createOperation sets its table,
	 * columns, delimiter, quotation and file name afterwards.
	 */
	protected abstract PutTableByLoaderOperation createOperationClass(
		DBResource res,
		OperationConfiguration conf,
		OperationContext context) throws Exception;

	protected Operation createOperation(
		DBResource res,
		OperationConfiguration conf,
		OperationContext context) throws Exception {

		// The table name is read without a default, unlike the other keys, and an empty name stops
		// creation with InvalidPropertyConfigurationException.
		String tableName = conf.getValue("TABLE_NAME").toString();
		if (tableName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
				.getString("loader.table.data.table.name.not.defined"));
		}

		// Column metadata is read from the live table at creation time; if the connection does not
		// resolve to a DBResource, the operation receives an empty column array.
		ColumnObject[] columns = getColumnObjects(conf, context);
		String divide = conf.getValue("KEY_DIVIDE").toString("");
		// The literal token "<TAB>" is turned into a tab character; any other delimiter is used as
		// written, and an unset delimiter becomes the empty string.
		if (divide.equals("<TAB>")) {
			divide = "\t";
		}
		boolean quotation = conf.getValue("KEY_QUOTATION").toBoolean(false);
		String readFileName = conf.getValue("KEY_FILEINPUT").toString("");
		PutTableByLoaderOperation op = createOperationClass(res, conf, context);
		op.setTableName(tableName);
		op.setColumns(columns);
		op.setDivide(divide);
		op.setQuotation(quotation);
		op.setReadFileName(readFileName);
		return op;
	}

	protected void setObserver(Configurator configurator) throws Exception {
		configurator.setObserver("CONNECTION", new ResourceObserver());
		configurator.setObserver("TABLE_NAME", new TableNameObserver());
		configurator.setObserver("TABLE_NAME_ESCAPE", new TableNameEscapeObserver());

		configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler());

		// Refreshes the resource-dependent parameters and then fills the schema table, so that an
		// already configured connection and table show their columns immediately.
		resourceChanged(configurator);
		setTableSchema(configurator);
	}

	/**
	 * Returns an empty array when the table name is blank or the resource is not a DBResource, and
	 * otherwise returns one ColumnObject per table column. Unlike in setTableSchema, errors from
	 * resolving the resource or reading the structure propagate to the caller.
	 */
	private ColumnObject[] getColumnObjects(OperationConfiguration conf, OperationContext context) throws Exception {

		String tableName = conf.getValue("TABLE_NAME").toString("");
		Resource res = context.getResource(conf.getValue("CONNECTION").toString());
		if (tableName == null || tableName.equals("") || res == null || !(res instanceof DBResource)) {
			return new ColumnObject[0];
		}

		ColumnObject[] columnObjects = null;
		DBConnection con = null;
		// The nested try/finally blocks close the result, the statement and the connection in that
		// order, even when retrieving the structure throws.
		try {
			con = ((DBResource) res).getConnection();
			DBStatement statement = null;
			try {
				statement = con.createStatement();
				DBResult result = null;
				try {
					boolean escape = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false);
					if (escape) {
						// Escaping changes only the name used for the structure lookup; the
						// configured TABLE_NAME value stays as the user entered it.
						tableName = con.escapeTableName(tableName);
					}

	                result = statement.retrieveTableStructure(tableName);
					int length = result.getColumnCount();
					columnObjects = new ColumnObject[length];
					for (int i = 0; i < length; i++) {
						// Result columns are 1-based, so array slot i is filled from column i+1;
						// for example, slot 0 is filled from column 1.
						int column = i + 1;
						columnObjects[i] = new ColumnObject();
						columnObjects[i].setName(result.getName(column));
						columnObjects[i].setDsType(result.getDSType(column));
						columnObjects[i].setJDBCType(result.getJDBCType(column));
						columnObjects[i].setLength(result.getLength(column));
						columnObjects[i].setNullable(result.getNullable(column));
						columnObjects[i].setPrecision(result.getPrecision(column));
						// The scale reported by the result is stored through setSize.
						columnObjects[i].setSize(result.getScale(column));
						columnObjects[i].setNativeType(result.getNativeType(column));
					}
				} finally {
					if (result != null) {
						result.close();
					}
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} finally {
			if (con != null) {
				con.close();
			}
		}
		return columnObjects;
    }

	/**
	 * Returns the keys of the parameters it changed so the configurator can refresh them, or an
	 * empty array when nothing changed. Failures while resolving the resource or reading the
	 * columns are logged as warnings and swallowed, which leaves the schema table as it was.
	 */
	protected String[] setTableSchema(Configurator configurator) throws Exception {
		OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
		TableParameter columnsTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
		Assert.notNull(columnsTableParam, "columnsTableParam");

		String tableName = conf.getValue("TABLE_NAME").toString("");

		OperationContext context = ((OperationConfigurator) configurator).getContext();
		Resource res = null;
		String referenceName = conf.getValue("CONNECTION").toString();

		try {
			res = context.getResource(referenceName);
		} catch(Throwable t){
			context.log().warn(Messages.getString("DBOperationFactory.12", referenceName), t);
			//Dont throws
		}

		if (res == null || !(res instanceof DBResource)) {
			return new String[0];
		}

		// Skips the lookup when DBOperationComponents does not accept the table name, for example
		// one that is not yet usable.
		if (!DBOperationComponents.isTableNameEnabled(tableName)) {
			return new String[0];
		}

		ColumnObject[] columns = null;
		try {
			columns = getColumnObjects(conf, context);
		}catch(Throwable t){
			context.log().warn(Messages.getString("DBOperationFactory.12", referenceName), t);
			//Dont throws
		}

		if(columns == null){
			return new String[0];
		}

		// Builds one row per column. For example, a column named ID becomes the row {"ID", display
		// name built from its native and JDBC types}.
		String[][] newValues = new String[columns.length][2];

		int length = columns.length;
		for (int i=0; i<length; i++) {
			newValues[i][COLUMN_NAME] = columns[i].getName();
			newValues[i][COLUMN_SCHEMA] = DBAdapterUtility.createDisplayName(columns[i].getNativeType(), columns[i].getJdbcType());
		}
		columnsTableParam.setNewValues(newValues);

		return new String[] { "TYPE_TABLE" };
	}

	/**
	 * Adds TABLE_NAME and VIEWER to the keys to refresh and sets their constraints to the same
	 * enabled state as the other resource components. Keys are appended without checking for
	 * duplicates.
	 */
	@Override
    protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf,
            String[] keys, boolean enabled) throws Exception {
		List<String> keyList = new ArrayList<String>();
		for(String key:keys){
			keyList.add(key);
		}
	    keyList.add("TABLE_NAME");
	    keyList.add("VIEWER");

		SimpleParameter tableNames = (SimpleParameter)configurator.getParameter("TABLE_NAME");
	    tableNames.getConstraint().setEnabled(enabled);

		ActionParameter viewer = (ActionParameter) configurator.getParameter("VIEWER");
		viewer.getConstraint().setEnabled(enabled);

	    return keyList.toArray(new String[0]);
    }

	class TableNameObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

			/*
			 * Update the Viewer constraint.
			 */
			SimpleParameter tableNameParam = (SimpleParameter) configurator.getParameter("TABLE_NAME");
			ActionParameter tableBrowserParameter = (ActionParameter) configurator.getParameter("VIEWER");
			TableBrowserConstraint tableBrowserConstraint = (TableBrowserConstraint)tableBrowserParameter.getConstraint();
			// Points the browser at the newly entered table name so that the viewer opens on it.
			tableBrowserConstraint.setCurrentTableName(tableNameParam.getCurrentValue());

			/*
			 * Update the schema parameter.
			 */
			List<String> updateKeyList = new ArrayList<String>();
			// VIEWER is always returned along with any schema key, so the browser is refreshed
			// even when the schema table is left unchanged.
			updateKeyList.addAll(Arrays.asList(setTableSchema(configurator)));
			updateKeyList.add("VIEWER");
			return updateKeyList.toArray(new String[updateKeyList.size()]);
	    }
    }
}
