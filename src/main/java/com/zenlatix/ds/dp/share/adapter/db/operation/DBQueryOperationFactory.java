/*
 * Base factory for query operations that fills the configuration UI from the chosen database
 * connection and maps declared query parameters to column types. When the connection resource
 * changes, resourceChanged looks up the resource and reads its column objects. It loads
 * translateColumnObjects of those objects into the TYPE_COLUMN choices of TYPE_TABLE, passes
 * toColumnTypes of the same objects to the select-test and refresh-column actions, and then calls
 * enabledResourceComponents. QueryObserver rebuilds the TYPE_TABLE rows from the parameter names
 * in the WIZARD query while keeping types already chosen. toColumnObjects turns saved table rows
 * into ColumnObjects with JDBC and ds type codes.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;

public abstract class DBQueryOperationFactory extends DBOperationFactory
{
	protected DBQueryOperationFactory(String connectionResourceNameRegex)
	{
		// Delegates with a null module context.
		this(connectionResourceNameRegex, null);
	}

	protected DBQueryOperationFactory(String connectionResourceNameRegex, DataProcessingModuleContext context)
	{
		super(connectionResourceNameRegex, context);
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception
	{
	}

	/**
	 * Returns the names of the parameters the caller should refresh. A lookup of the CONNECTION
	 * resource that throws is logged, and both that case and a null result give an empty array.
	 * After that point, any exception is logged, rolled back when the connection asks for it, and
	 * ends with enabledResourceComponents called with no names. Once obtained, the connection is
	 * closed in finally on each path.
	 */
	protected String[] resourceChanged(Configurator configurator) throws Exception
	{
		boolean componentEnabled = true;
		OperationConfigurator oc = (OperationConfigurator)configurator;
		OperationConfiguration conf = oc.getConfiguration();
		Resource resource = null;
		String referenceName = conf.getValue("CONNECTION").toString();
		
		try
		{
			resource = oc.getContext().getResource(referenceName);
		}
		catch (Exception e)
		{
			oc.getContext().log().warn(Messages.getString("DBQueryOperationFactory.errorMessage.ResouceNotFound",referenceName),e);
		}
		if (resource == null)
		{
			return new String[0];
		}
		
		DBConnection conn = null;
		try
		{
			// A resource of another type fails this cast and goes to the catch below, where there
			// is no connection to roll back.
			DBResource dbResource = (DBResource)resource;
			conn = dbResource.getConnection();
			
			/* calculate table columns */ 
			
			/* type combo box */
			TableParameter typeTableParam = (TableParameter)configurator.getParameter("TYPE_TABLE");
			TableColumn column = typeTableParam.getColumn("TYPE_COLUMN");
			ColumnObject[] columnObjects = getColumnObjects(dbResource);
			column.getConstraint().setItems(translateColumnObjects(columnObjects));

			/* connect test parameter */
			ActionParameter selectTestActionParam = (ActionParameter)oc.getParameter("KEY_SELECTTEST");
			// Both action parameters are optional; when one is present, its
			// ExecuteQueryActionConstraint receives the column type names.
			if (selectTestActionParam != null)
			{
				String[] columnTypes = toColumnTypes(columnObjects);
				((ExecuteQueryActionConstraint)selectTestActionParam.getConstraint()).setColumnTypes(columnTypes);
			}
			/* refresh column parameter */
			ActionParameter refreshSchemaParam = (ActionParameter)oc.getParameter("KEY_TABLECOLUMN");
			if (refreshSchemaParam != null)
			{
				String[] columnTypes = toColumnTypes(columnObjects);
				((ExecuteQueryActionConstraint)refreshSchemaParam.getConstraint()).setColumnTypes(columnTypes);
			}
			
			// componentEnabled is true on both the success and the failure path, so
			// enabledResourceComponents receives true here and in the catch.
			return enabledResourceComponents(oc, conf, new String[]{"TYPE_TABLE", "KEY_SELECTTEST", "KEY_TABLECOLUMN"}, componentEnabled);
		}
		catch (Exception e)
		{
			// Rollback is attempted only when a connection was obtained and it is set to roll back
			// on SQL errors; a failed rollback is logged and the original error is still the one
			// reported.
			if (conn != null && conn.isRollbackIfSQLExceptionOccurred())
			{
				try
				{
					conn.rollback();
				}
				catch (Exception ex)
				{
					oc.getContext().log().fwarn("Rollback failed.", ex);//$NON-NLS-1$
				}
			}
			
			oc.getContext().log().warn(Messages.getString("DBQueryOperationFactory.errorMessage.failed.to.getTableList",referenceName), e); 
			return enabledResourceComponents(oc, conf, new String[]{}, componentEnabled);
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
			}
		}
	}

	/* create value for type table */
	protected String[][] createValue(String[] params, String[][] currentValues)
	{
		// Builds one {name, type} row per query parameter in the given order, reusing the type of
		// a current row with the same name and leaving it empty otherwise; rows whose names are no
		// longer in the query are dropped. Example: params {a, b} with current rows {{b, INTEGER}}
		// give {{a, ""}, {b, INTEGER}}.
		List<String[]> rowList = new ArrayList<String[]>();
		for (final String param : params) {
			String type = getCurrentType(param, currentValues);
			final String[] row = { param, type };
			rowList.add(row);
		}
		return rowList.toArray(new String[0][0]);
	}

	/**
	 * Linear search on the first column; when names repeat in currentValues, the first match wins.
	 */
	private String getCurrentType(String param, String[][] currentValues)
	{
		for (final String[] row : currentValues) {
			if (param.equals(row[0])) {
				return row[1];
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Builds one ColumnObject per row of the named configuration table, taking the name from
	 * nameColumnKey. A missing or empty table returns an empty array without touching the
	 * resource. Each type name is resolved against the resource's native columns through
	 * TypeConverter, with defaultTypeVarchar passed along. If getColumnObjects returns null, the
	 * objects keep only their names and zero type codes.
	 */
	protected ColumnObject[] toColumnObjects(OperationConfiguration conf,
			DBResource resource, String tableKey, String nameColumnKey,
			String typeColumnKey, boolean defaultTypeVarchar) throws Exception {
		Configuration.Table inputSchemaTable = conf.getTable(tableKey);
		int rowCount = (inputSchemaTable == null) ? 0 : inputSchemaTable
				.getRowCount();
		if (rowCount == 0) {
			return new ColumnObject[0];
		}

		ColumnObject[] nativeColumns = getColumnObjects(resource);

		ColumnObject[] columns = new ColumnObject[rowCount];
		for (int i = 0; i < rowCount; i++) {
			String paramName = inputSchemaTable.getValue(i, nameColumnKey)
					.toString();
			String typeName = inputSchemaTable.getValue(i, typeColumnKey)
					.toString();

			columns[i] = new ColumnObject();
			columns[i].setName(paramName);

			if (nativeColumns != null) {
				int jdbcType = TypeConverter.toJDBCType(nativeColumns, typeName,
						defaultTypeVarchar);
				columns[i].setJDBCType(jdbcType);
				columns[i].setDsType(TypeConverter.toDSType(jdbcType));
			}
		}
		return columns;
	}

	protected class QueryObserver implements ParameterObserver
	{
		/**
		 * Reads the WIZARD query and extracts its parameter names with
		 * DBQueryOperationUtil.getSQLParameters. It then rebuilds TYPE_TABLE through createValue
		 * so that existing type choices survive, and returns TYPE_TABLE as the parameter to
		 * refresh.
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator)
		{
			final OperationConfiguration conf = (OperationConfiguration)parameter.getConfiguration();
			final String query = conf.getValue("WIZARD").toString();

			final String[] queryParams = DBQueryOperationUtil.getSQLParameters(query);

			TableParameter typeTableParam = (TableParameter)configurator.getParameter("TYPE_TABLE");
			/* get old row values of po table to reuse them. */
			String[][] currentValues = typeTableParam.getCurrentValues();
			typeTableParam.setNewValues(createValue(queryParams, currentValues));
			
			return new String[] { "TYPE_TABLE" };
		}
	}
}
