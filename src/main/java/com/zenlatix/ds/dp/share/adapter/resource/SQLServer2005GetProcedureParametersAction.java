/*
 * Fetches stored procedure parameters through the parent SQL Server action, then rewrites some of
 * their JDBC type codes in place. Callers therefore receive the same parameter objects, with
 * normalised types.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class SQLServer2005GetProcedureParametersAction extends SQLServerGetProcedureParametersAction {
    public DBProcedureParameter[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String procedureName) throws Exception {
       	DBProcedureParameter[] paramers = super.run(con, resource, conf, procedureName);

        // Rewrites the parameter objects the parent returned; it does not build new ones.
        paramers = replace(paramers);

        return paramers;
    }

	/**
	 * Overrides the parent's catalog hook so that no catalog is supplied; the schema hook below
	 * does the same.
	 */
	protected String getCatalog(DatabaseMetaData dbMetaData) throws SQLException {
		return null;
	}

	protected String getSchema(DatabaseMetaData dbMetaData) throws SQLException {
		return null;
	}

	/**
	 * The pattern % matches every parameter name, so all parameters of the procedure are listed.
	 */
	protected String getColumnNamePattern(DatabaseMetaData dbMetaData) throws SQLException {
		return "%";
	}

	/**
	 * Edits each element and hands back the same array; an empty array comes back untouched. The
	 * branches exclude each other, so each parameter is remapped at most once.
	 */
	private DBProcedureParameter[] replace(DBProcedureParameter[] paramers) {
		for (DBProcedureParameter paramer : paramers) {
			// FLOAT becomes DOUBLE and TINYINT becomes SMALLINT, the same pairings the column
			// catalogue in this package uses.
			if (paramer.getDataType() == Types.FLOAT) {
				paramer.setDataType(Types.DOUBLE);
			} else if (paramer.getDataType() == -8) {
				paramer.setDataType(Types.CHAR);
			} else if (paramer.getDataType() == -9) {
				paramer.setDataType(Types.VARCHAR);
			} else if (paramer.getDataType() == -10) {
				paramer.setDataType(Types.LONGVARCHAR);
			} else if (paramer.getDataType() == Types.TINYINT) {
				paramer.setDataType(Types.SMALLINT);
			}
		}
		
		return paramers;
	}
}
