/*
 * Reads a stored procedure's parameter metadata through DatabaseMetaData.getProcedureColumns and
 * turns each result row into a DBProcedureParameterImpl. run checks that the connection is not
 * null and delegates to the metadata overload. That overload takes the catalog, schema and column
 * pattern from the protected hooks, runs the query and closes the ResultSet in finally. The
 * ResultSet overload does the row-to-object mapping. Subclasses change the search by overriding
 * the hooks, without touching the query or the mapping.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Actions 인터페이스 중 GetProcedureParameters 구현에 대한 구현 클래스. 
 * <br>실제 구현은 Procedure 함수의 Parameter 정보를 읽어오는 부분이다. 
 * 
 * <p>동작 시 DatabaseMetaData 의 getProcedureColumns() 메소드의 리턴값에서 
 * Procedure Parameter 들의 정보를 가져오되, 
 * DBProcedureParameter[] 형태로 해당 프로시저의 Parameter 정보들을 생성해 리턴한다. 
 * <br>(DBProcedureParameter 클래스의 정보들은 createProcedureParameters(ResultSet) 을 참고)
 */
public class DefaultGetProcedureParametersAction implements Actions.GetProcedureParameters {

	@Override
	public DBProcedureParameter[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf
			, String procedureName) throws Exception {
		Assert.notNull(con, "con");

		DBProcedureParameter[] parameters = null;

		DatabaseMetaData dbMetaData = con.getMetaData();
		parameters = createProcedureParameters(dbMetaData, procedureName);

		return parameters;
	}

	/**
	 * procedureName is passed to getProcedureColumns as a pattern, so a "%" or "_" inside it acts
	 * as a JDBC wildcard. Such a name may match several procedures, and all their parameters end
	 * up in one array.
	 */
	protected DBProcedureParameter[] createProcedureParameters(DatabaseMetaData dbMetaData, String procedureName) throws SQLException {
		String catalogName = getCatalog(dbMetaData);
		String schemaName = getSchema(dbMetaData);
		String columnNamePattern = getColumnNamePattern(dbMetaData);

		ResultSet procedureResultSet = null;
		DBProcedureParameter[] parameters = null;

		try {
			procedureResultSet = dbMetaData.getProcedureColumns(catalogName, schemaName, procedureName, columnNamePattern);
			parameters = createProcedureParameters(procedureResultSet);
		} finally {
			if (procedureResultSet != null) procedureResultSet.close(); 
		}

		return parameters;
	}
	/**
	 * A null catalog and a null schema leave those out of the search, and the "%" column pattern
	 * matches every parameter.
	 */
	protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}
	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}
	protected String getColumnNamePattern(DatabaseMetaData dbmd) throws SQLException {
		return "%";
	}

	/**
	 * Builds one entry per row, in the driver's row order; with no rows the result is an empty
	 * array, never null. COLUMN_TYPE and NULLABLE are read as short codes and stored as given.
	 */
	protected DBProcedureParameter[] createProcedureParameters(ResultSet result) throws SQLException {
		List<DBProcedureParameter> parametersList = new ArrayList<DBProcedureParameter>();

		while (result.next()) {
			DBProcedureParameter parameter = new DBProcedureParameterImpl();

			String parameterName = result.getString("COLUMN_NAME");
			short parameterType = result.getShort("COLUMN_TYPE");		// DatabaseMetaData.procedureColumnIn, procedureColumnOut 등
			int dataType = result.getInt("DATA_TYPE");							// java.sql.Types
			String typeName = result.getString("TYPE_NAME");				// VARCHAR, INT 등
			short nullable = result.getShort("NULLABLE");						// DatabaseMetaData.procedureNullable 등
			
			parameter.setParameterName(parameterName);
			parameter.setParameterType(parameterType);
			parameter.setDataType(dataType);
			parameter.setTypeName(typeName);
			parameter.setNullable(nullable);

			parametersList.add(parameter);
		}

		return parametersList.toArray(new DBProcedureParameter[0]);
	}
}
