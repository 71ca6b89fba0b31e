/*
 * Retrieves stored-procedure parameters through the default action, then changes the JDBC data
 * type of parameters whose native MySQL type name calls for a wider or different type.
 * convertTypes alters the parameter objects in place and returns the same array it was given.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;

public class MySQLGetProcedureParametersAction extends
        DefaultGetProcedureParametersAction {

    @Override
    public DBProcedureParameter[] run(Connection con, DBResourceImpl resource,
            ResourceConfiguration conf, String procedureName) throws Exception {
        DBProcedureParameter[] parameters = super.run(con, resource, conf,
                procedureName);

        // Conversion runs on whatever the parent returned; a parameter keeps its type unless both
        // its data type and its native name match one of the cases.
        parameters = this.convertTypes(parameters);

        return parameters;
    }

    protected DBProcedureParameter[] convertTypes(
            DBProcedureParameter[] parameters) {

        for (DBProcedureParameter parm : parameters) {
            String nativeTypeName = parm.getTypeName();
            switch (parm.getDataType()) {
            // Only the unsigned variant widens: a parameter typed SMALLINT named SMALLINT UNSIGNED
            // becomes INTEGER, while plain SMALLINT stays SMALLINT, unlike result columns, which
            // widen every SMALLINT.
            case Types.SMALLINT:
                if ("SMALLINT UNSIGNED".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.INTEGER);
                }
                break;
            case Types.TINYINT:
                if ("TINYINT UNSIGNED".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.INTEGER);
                }

                break;
            // BIGINT UNSIGNED becomes DECIMAL because its maximum exceeds long's range.
            case Types.BIGINT:
                if ("BIGINT UNSIGNED".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.DECIMAL);
                }

                break;
            // Both spellings are checked, so a parameter named INT UNSIGNED becomes BIGINT too.
            case Types.INTEGER:
                if ("INTEGER UNSIGNED".equalsIgnoreCase(nativeTypeName)
                        || "INT UNSIGNED".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.BIGINT);
                }

                break;
            // A REAL-typed parameter named FLOAT or FLOAT UNSIGNED becomes FLOAT, matching the
            // column catalogue; other REAL names keep REAL.
            case Types.REAL:
                if ("FLOAT".equalsIgnoreCase(nativeTypeName)
                        || "FLOAT UNSIGNED".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.FLOAT);
                }

                break;
            // A DATE-typed parameter named YEAR becomes VARCHAR here, whereas result columns named
            // YEAR become OTHER.
            case Types.DATE:
                if ("YEAR".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.VARCHAR);
                }

                break;
            // An OTHER-typed parameter named BOOL or BOOLEAN becomes BOOLEAN; other OTHER
            // parameters stay OTHER.
            case Types.OTHER:
                if ("BOOL".equalsIgnoreCase(nativeTypeName)
                        || "BOOLEAN".equalsIgnoreCase(nativeTypeName)) {
                    parm.setDataType(Types.BOOLEAN);
                }
            }
        }
        return parameters;
    }

}
