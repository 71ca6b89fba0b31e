package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * SQLServerGetProcedureParametersAction
 *
 */
public class SQLServerGetProcedureParametersAction extends DefaultGetProcedureParametersAction  {

    /**
     * Gets procedure parameter array.
     * @param con a connection object
     * @param resource a resource object
     * @param conf a configuration object
     * @param procedureName a procedure name
     * @return procedure parameter array
     * @throws Exception
     */
    @Override
    public DBProcedureParameter[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String procedureName) throws Exception {
        DBProcedureParameter[] parameters = super.run(con, resource, conf, procedureName);
        // The array is changed in place and the same array is returned.
        parameters = replace(parameters);
        return parameters;
    }

    /**
     * A null catalog and schema, together with the "%" column pattern, select all parameters of
     * the named procedure.
     */
    @Override
    protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
        return null;
    }

    /**
     * Gets the schema.
     * @param dbmd DatabaseMetaData
     * @return the schema
     */
    @Override
    protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
        return null;
    }

    @Override
    protected String getColumnNamePattern(DatabaseMetaData dbmd) throws SQLException {
        return "%";//$NON-NLS-1$
    }

    /**
     * Replaces the FLOAT data type of parameters with DOUBLE and TINYINT with SMALLINT.
     * @param parameters input parameter list
     * @return parameter list which replaces few type
     */
    private DBProcedureParameter[] replace(DBProcedureParameter[] parameters) {
        for (DBProcedureParameter parameter : parameters) {
            // FLOAT parameters are reported as DOUBLE, matching how result columns and the column
            // list treat float.
            if (parameter.getDataType() == Types.FLOAT) {
                parameter.setDataType(Types.DOUBLE);
            } else if (parameter.getDataType() == Types.TINYINT) {
                // SQL Server TINYINT is unsigned (0-255), so it is reported as SMALLINT, as the
                // column list maps tinyint.
                parameter.setDataType(Types.SMALLINT);
            }
        }
        return parameters;
    }

}
