/*
 * Declares the get_table_data parameters, its outputs, and how a configuration becomes a
 * GetTableDataOperation. The with* setters change defaults and whether the fetch size and query
 * timeout parameters appear, so they take effect only if called before setupParameters and
 * createOperation. TYPE_TABLE rows drive both the selected column list and the XML schema. Both
 * treat a missing TARGET_COLUMN as selected, so the two keep the same columns in the same order.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public class GetTableDataOperationFactory extends DBTableDataOperationFactory {
	public static final String	OPERATION_NAME	= "get_table_data";

	/**
	 * While empty, an unconfigured fetch size reaches the operation as -1.
	 */
	private OptionalInt defaultFetchSize = OptionalInt.empty();
	private boolean fetchSizeParameterEnabled = true;

	/**
	 * Passed to the timeout parameter setup as its default.
	 */
	private OptionalInt defaultQueryTimeoutSec = OptionalInt.of(0);
	private boolean queryTimeoutParameterEnabled = true;

	private static final String GROUP_KEY_PERFORMANCE = "GROUP_KEY_PERFORMANCE";

	public GetTableDataOperationFactory(String connectionResourceNameRegex) {
		this(connectionResourceNameRegex, true);
	}

	public GetTableDataOperationFactory(String connectionResourceNameRegex, boolean tableNameParameterEnabled) {
		super(connectionResourceNameRegex, tableNameParameterEnabled, null);
	}

	/**
	 * Each with* setter returns this, so calls can be chained on the new factory.
	 */
	public GetTableDataOperationFactory withFetchSizeParameterEnabled(boolean fetchSizeParameterEnabled) {
		this.fetchSizeParameterEnabled = fetchSizeParameterEnabled;
		return this;
	}

	public GetTableDataOperationFactory withDefaultFetchSize(int defaultFetchSize) {
		this.defaultFetchSize = OptionalInt.of(defaultFetchSize);
		return this;
	}

	public GetTableDataOperationFactory withQueryTimeoutParameterEnabled(boolean queryTimeoutParameterEnabled) {
		this.queryTimeoutParameterEnabled = queryTimeoutParameterEnabled;
		return this;
	}

	public GetTableDataOperationFactory withDefaultQueryTimeoutSec(int defaultQueryTimeoutSec) {
		this.defaultQueryTimeoutSec = OptionalInt.of(defaultQueryTimeoutSec);
		return this;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public String getBaseName() {
		return OPERATION_NAME;
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		super.setupParameters(configurator);
		// The performance group is added only when at least one of its parameters will be placed
		// in it.
		if( fetchSizeParameterEnabled || queryTimeoutParameterEnabled ) {
			configurator.addGroup(new ParameterGroup(GROUP_KEY_PERFORMANCE, com.zenlatix.ds.dp.share.adapter.db.operation.Messages.getString("get.table.data.read.option.group")));
		}
		if( fetchSizeParameterEnabled ) {
			configurator.addParameter(
					GROUP_KEY_PERFORMANCE,
					DBOperationComponents.createFetchSizeParameter(defaultFetchSize));
		}
		if( queryTimeoutParameterEnabled ) {
			DBOperationComponents.createQueryTimeoutParameters(configurator,
					GROUP_KEY_PERFORMANCE, defaultQueryTimeoutSec);
		}
		// The table data parameter is added whether or not the performance group exists.
		XmlFrameworkConstraints.addTableDataParameter(configurator);;
	}

	@Override
	protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {
		io.addOutput(GetTableDataOperation.getOutput(conf));
		IOConstraint.addErrorConstraint(io);
	}

	@Override
	protected Operation createOperation(DBResource resource, OperationConfiguration conf, OperationContext context) throws Exception {
		// An empty TABLE_NAME is rejected before any other setting is read.
		String tableName = conf.getValue("TABLE_NAME").toString();
		if (tableName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("get.table.data.table.name.not.defined"));
		}

		boolean escapeTableName = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false);
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		Configuration.Table schemaTable = conf.getTable("TYPE_TABLE");
		Assert.notNull(schemaTable, "table name must be set");
		GetTableDataOperation op = new GetTableDataOperation(resource, context, largeData);
		op.setTableName(tableName);
		op.setTableNameEscape(escapeTableName);
		op.setTargetColumns(createTargetColumns(resource, schemaTable));
		op.setTableNameEscape(escapeTableName);

		// A configured value wins, and an unparseable one becomes -1; otherwise the default
		// applies. For example, withDefaultFetchSize(500) and no KEY_FETCH_SIZE give 500, and no
		// default at all gives -1.
		Configuration.Value fetchSize = conf.getValue("KEY_FETCH_SIZE");
		if (!fetchSize.isNull()) {
			op.setFetchSize(fetchSize.toInt(-1));
		} else {
			op.setFetchSize(defaultFetchSize.orElse(-1));
		}
		// With the timeout parameter disabled, the operation keeps its empty timeout.
		if(queryTimeoutParameterEnabled) {
			op.setQueryTimeoutSec(DBOperationComponents.getQueryTimeoutSec(conf));
		}

		return op;
	}

	/**
	 * Collects the escaped names of selected TYPE_TABLE rows. With four rows and two selected, it
	 * returns those two names. With all four selected, it returns null. With rows present and none
	 * selected, it throws. With no rows, both counts are 0 and it returns null.
	 */
	private String [] createTargetColumns(DBResource resource, Configuration.Table schemaTable) throws Exception {
		ArrayList<String> targetColumnList = new ArrayList<>();
		int rowCount = schemaTable.getRowCount();
		Actions.EscapeTableColumnName escapeColumnAction = resource.getFactory().getEscapeTableColumnNameAction();
		for (int i = 0; i < rowCount; i++) {
			if(schemaTable.getValue(i, "TARGET_COLUMN").toBoolean(true) ) {
				targetColumnList.add(escapeColumnAction.run(schemaTable.getValue(i, "NAME_COLUMN").toString()));
			}
		}
		int targetColumnCount = targetColumnList.size();
		if (rowCount > 0 && targetColumnCount == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("GetTableDataOperationFactory.NO_TARGET_COLUMNS_SELECTED"));
		}
		// null selects all columns
		if (rowCount == targetColumnCount) return null;
		return targetColumnList.toArray(new String [targetColumnCount]);
	}

	@Override
	protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf, String[] keys, boolean enabled) throws Exception {
		List<String> keyList = new ArrayList<>();
		for(String key: keys) {
			keyList.add(key);
		}
		keyList.add("TABLE_NAME");
		keyList.add("VIEWER");
		keyList.add("KEY_SELECTTEST");

		SimpleParameter tableNames = (SimpleParameter) configurator.getParameter("TABLE_NAME");
		tableNames.getConstraint().setEnabled(enabled);
		ActionParameter viewer = (ActionParameter) configurator.getParameter("VIEWER");
		viewer.getConstraint().setEnabled(enabled);
		ActionParameter action = (ActionParameter) configurator.getParameter("KEY_SELECTTEST");
		if(action != null) {
			action.getConstraint().setEnabled(enabled);
		}
		return keyList.toArray(new String[0]);
	}

	/**
	 * Uses the same TARGET_COLUMN filter as createTargetColumns but unescaped names, and maps each
	 * TYPE_COLUMN through convertDSType.
	 */
	static String createXMLSchema(OperationConfiguration conf) throws Exception {
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		Configuration.Table schemaTable = conf.getTable("TYPE_TABLE");
		if (schemaTable == null) throw new InvalidPropertyConfigurationException("table name must be set.");
		int rowCount = schemaTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if(schemaTable.getValue(i, "TARGET_COLUMN").toBoolean(true) ) {
				String columnName = schemaTable.getValue(i, "NAME_COLUMN").toString();
				String columnType = schemaTable.getValue(i, "TYPE_COLUMN").toString();
				schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
			}
		}
		return schemaGenerator.generateXMLSchema();
	}

}
