package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureNamesAction;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Gets procedure name array.
 */
public class SQLServerGetProcedureNamesAction extends DefaultGetProcedureNamesAction {


    /**
     * A null catalog and schema leave both unrestricted when listing procedures.
     */
    @Override
    protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
        return null;
    }

    @Override
    protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
        return null;
    }

    /**
     * get procedure name pattern.
     * @param dbmd DatabaseMetaData
     * @return the procedure name pattern
     * @throws SQLException
     */
    @Override
    protected String getProcedureNamePattern(DatabaseMetaData dbmd) throws SQLException {
        // "%" matches every procedure name. The limit is handled by the superclass.
        return "%";//$NON-NLS-1$
    }

}
