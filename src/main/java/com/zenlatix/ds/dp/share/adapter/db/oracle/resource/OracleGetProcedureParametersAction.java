/*
 * Looks up the parameters of an Oracle standalone or packaged procedure through JDBC metadata and
 * then adjusts their reported SQL types. run takes the array from the base action and rewrites
 * type codes in place through replaceParameter. createProcedureParameters splits a possibly quoted
 * "package.procedure" name into a catalog part and a procedure part with toProcedureArray. It then
 * queries getProcedureColumns with the connected user as schema and "%" as column pattern, and
 * closes the result set even on failure. The getCatalog, getSchema and getColumnNamePattern
 * overrides supply fixed lookup values to the base action.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class OracleGetProcedureParametersAction extends
        DefaultGetProcedureParametersAction {

    @Override
    public DBProcedureParameter[] run(Connection con, DBResourceImpl resource,
            ResourceConfiguration conf, String procedureName) throws Exception {

        // The base action builds the array; replaceParameter then changes its elements in place
        // and hands back the same array.
        DBProcedureParameter[] parameters = super.run(
                con, resource, conf, procedureName);

        parameters = replaceParameter(parameters);

        return parameters;
    }

    /**
     * With nonDoubleQuote true, only a dot after the first character is needed. Otherwise the name
     * must also start and end with a double quote, so "\"A.B\"" is true while "\"AB\"" and "A.B"
     * are false.
     */
    private boolean containSeparatorChar(String procedureName,
            boolean nonDoubleQuote) {
        if (nonDoubleQuote)
            return procedureName.indexOf(".") > 0;
        return (procedureName.startsWith("\"") && procedureName
                .endsWith("\"") && (procedureName.indexOf(".") > 0));
    }

    /**
     * True when the index just after the closing double quote is not the end
     * of the procedure name, i.e. a package name is quoted in front.
     */
    private boolean isPackageProcedure(int endDoubleQuoteIndex,
            int procedureNameLength) {
        return (endDoubleQuoteIndex != procedureNameLength);
    }

    /**
     * Returns {catalog, procedure}, and the catalog stays empty when no package prefix is found.
     * "PKG.PROC" gives {"PKG", "PROC"}, "\"PKG\".\"A.B\"" gives {"PKG", "A.B"} and "PROC" gives
     * {"", "PROC"}. Outer quotes on the procedure part are stripped only when that part is quoted
     * and contains a dot.
     */
    private String[] toProcedureArray(String procedureName) {
        String catalogName = "";
        String[] procedureArray = new String[2];

        if (procedureName.startsWith("\"")) {
            int catalogIndex = 0;
            boolean packageProcedure = false;

            char[] cs = procedureName.toCharArray();
            int length = cs.length;
            // The opening quote at index 0 is passed over because catalogIndex is still 0, so on
            // exit catalogIndex is the index of the closing quote: 4 for "\"PKG\".\"X\"". With no
            // closing quote, the loop runs to the name's length and packageProcedure stays false.
            for (int i = 0; i < length; i++) {
                char c = cs[i];
                if (c == '\"' && ((catalogIndex) > 0)) {
                    // The position after the closing quote is passed here; for "\"PKG\"" that is
                    // 5, equal to the length, so the name counts as a plain quoted procedure.
                    if (isPackageProcedure(catalogIndex + 1, procedureName
                            .length())) {
                        packageProcedure = true;
                    }
                    break;
                }
                catalogIndex++;
            }

            if (packageProcedure) {
                catalogName = procedureName.substring(1, catalogIndex);
                // The search starts at the closing quote, so a dot inside the quoted package name
                // is not taken as the separator. If no dot follows, -1 + 1 keeps the whole name.
                int procedureNameStartIndex = procedureName.indexOf('.',
                        catalogIndex) + 1;
                procedureName = procedureName.substring(procedureNameStartIndex);
                if (containSeparatorChar(procedureName, false)) {
                    procedureName = procedureName.substring(1, procedureName
                            .length() - 1);
                }
            } else if (containSeparatorChar(procedureName, false)) {

                procedureName = procedureName.substring(1, procedureName
                        .length() - 1);
            }

        } else if (containSeparatorChar(procedureName, true)) {
            // An unquoted name is split at its first dot, so "A.B.C" gives catalog "A" and
            // procedure "B.C".
            int separatorCharIndex = procedureName.indexOf(".");
            catalogName = procedureName.substring(0, separatorCharIndex);
            procedureName = procedureName
                    .substring(separatorCharIndex + 1);
            if (containSeparatorChar(procedureName, false)) {

                procedureName = procedureName.substring(1, procedureName
                        .length() - 1);
            }
        }
        procedureArray[0] = catalogName;
        procedureArray[1] = procedureName;

        return procedureArray;
    }

    protected DBProcedureParameter[] createProcedureParameters(
            DatabaseMetaData dbMetaData, String procedureName)
            throws SQLException {

        // The package part becomes the JDBC catalog argument; per JDBC, an empty string matches
        // only procedures that have no catalog.
        String[] procedureArray = toProcedureArray(procedureName);
        String catalogName = procedureArray[0];
        procedureName = procedureArray[1];

        if (Res.boot().isDebugEnabled())
            Res.boot().debug(
                    "** package=[" + catalogName + "], procedure=["
                            + procedureName + "]");

        // Searching under the connected user's name limits the lookup to that user's procedures,
        // and "%" matches every parameter.
        String schemaName = getSchema(dbMetaData);
        String columnNamePattern = getColumnNamePattern(dbMetaData);
        ResultSet procedureResultSet = null;
        DBProcedureParameter[] parameters = null;
        try {
            procedureResultSet = dbMetaData.getProcedureColumns(
                    catalogName, schemaName, procedureName,
                    columnNamePattern);
            parameters = createProcedureParameters(procedureResultSet);
        } finally {

            // The result set is closed in finally, so it is released even when building the
            // parameters throws.
            if (procedureResultSet != null)
                procedureResultSet.close();

        }
        return parameters;
    }

    private DBProcedureParameter[] replaceParameter(
            DBProcedureParameter[] parameters) {
        // Each parameter goes through at most one branch, picked by type name and for some names
        // by current type code and direction. The first match wins, so a FLOAT/OTHER parameter
        // rewritten to NUMBER/DECIMAL is not rewritten again in this pass. Parameters that match
        // no branch keep their codes.
        for (DBProcedureParameter parameter : parameters) {
            if (parameter.getTypeName().equals("FLOAT")
                    && parameter.getDataType() == Types.OTHER) {
                parameter.setTypeName("NUMBER");
                parameter.setDataType(Types.DECIMAL);
            } else if (parameter.getTypeName().equals("REAL")) {
                parameter.setDataType(Types.DOUBLE);
            } else if (parameter.getTypeName().equals("BLOB")) {
                parameter.setDataType(Types.BLOB);
            } else if (parameter.getTypeName().equals("CLOB")) {
                parameter.setDataType(Types.CLOB);
            } else if (parameter.getTypeName().equals("TIMESTAMP")) {
                parameter.setDataType(Types.TIMESTAMP);
            } else if (parameter.getTypeName().equals("NUMBER")
                    && parameter.getDataType() == Types.DECIMAL) {
                parameter.setDataType(Types.VARCHAR);
            } else if (parameter.getTypeName().equals("NCHAR")) {
                parameter.setDataType(Types.NCHAR);
            } else if (parameter.getTypeName().equals("NCLOB")) {
                parameter.setDataType(Types.NCLOB);
            } else if (parameter.getTypeName().equals("NVARCHAR2")
                    && parameter.getDataType() == Types.OTHER
                    && (parameter.getParameterType() == DatabaseMetaData.procedureColumnOut
                            || parameter.getParameterType() == DatabaseMetaData.procedureColumnInOut)) {
                // Only OUT and IN OUT NVARCHAR2 parameters reported as OTHER change; IN parameters
                // keep Types.OTHER.
                parameter.setDataType(Types.NVARCHAR);
            }
        }

        return parameters;
    }

    @Override
    protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
        // Null means, under JDBC metadata rules, that the catalog is not used to narrow a lookup.
        return null;
    }

    @Override
    protected String getSchema(DatabaseMetaData dbmd) throws SQLException {

        return dbmd.getUserName();
    }

    @Override
    protected String getColumnNamePattern(DatabaseMetaData dbmd)
            throws SQLException {

        return "%";
    }

}
