package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetProcedureParametersAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class SQLServer2017GetProcedureParametersAction extends SQLServerGetProcedureParametersAction {

	@Override
	public DBProcedureParameter[] run(Connection conn, DBResourceImpl res, ResourceConfiguration config, String procedureName) throws Exception {
		// TIME parameters are reported as TIMESTAMP to match the TIMESTAMP-based TIME read
		// override, and TINYINT ones as SMALLINT, as the column list maps tinyint, so an output
		// value above 127 is not narrowed to a negative byte.
		DBProcedureParameter[] ppmts = super.run(conn, res, config, procedureName);
		ppmts = replace(ppmts);
		return ppmts;
	}

	private DBProcedureParameter[] replace(DBProcedureParameter[] ppmts) {
		// This changes the parameter objects returned by super.run in place.
		for (DBProcedureParameter ppmt : ppmts) {
			if (ppmt.getDataType() == Types.TIME) {
				ppmt.setDataType(Types.TIMESTAMP);
			} else if (ppmt.getDataType() == Types.TINYINT) {
				ppmt.setDataType(Types.SMALLINT);
			}
		}
		return ppmts;
	}

	/**
	 * Null catalog, schema and column pattern leave those metadata filters unrestricted.
	 */
	@Override
	protected String getCatalog(DatabaseMetaData meta) throws SQLException {
		return null;
	}

	@Override
	protected String getSchema(DatabaseMetaData meta) throws SQLException {
		return null;
	}

	@Override
	protected String getColumnNamePattern(DatabaseMetaData meta) throws SQLException {
		return null;
	}
}
