/*
 * Lists procedure names from JDBC metadata for the connected user's schema, up to a limit, and
 * double-quotes any name or catalog that contains a dot. Catalog, schema and name pattern come
 * from overridable hooks, which here give no catalog filter, the user name and the match-all
 * pattern.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureNamesAction;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists procedure names, prefixed with their catalog (the Oracle package name) when one is present.
 */
public class OracleGetProcedureNamesAction extends DefaultGetProcedureNamesAction {

    /**
     * Column labels of the JDBC getProcedures result, read by name rather than by position.
     */
    private static final String KEY_PROCEDURE_NAME = "PROCEDURE_NAME";

    private static final String KEY_CATALOG_NAME = "PROCEDURE_CAT";

    @Override
    protected String[] createProcedureNames(DatabaseMetaData dbMetaData, int proceduresLimit)
            throws SQLException {
        // A limit of zero returns an empty array without querying the metadata.
        if (proceduresLimit == 0)
            return new String[0];

        String catalogName = getCatalog(dbMetaData);
        String schemaName = getSchema(dbMetaData);
        String procedureNamePattern = getProcedureNamePattern(dbMetaData);

        List<String> procedureNamesList = new ArrayList<String>();

        ResultSet procedureResultSet = null;

        try {
            procedureResultSet = dbMetaData.getProcedures(catalogName, schemaName,
                    procedureNamePattern);

            int procedureCount = 0;
            // next() is evaluated before the inherited checkBreak, so a row may be fetched and
            // then left unread when checkBreak ends the loop.
            while (procedureResultSet.next() && !checkBreak(procedureCount, proceduresLimit)) {
                String catalog = procedureResultSet.getString(KEY_CATALOG_NAME);
                String procedureName = procedureResultSet.getString(KEY_PROCEDURE_NAME);

                // Catalog PKG with name DO.IT gives PKG."DO.IT"; with no catalog, only the escaped
                // name is added.
                if (catalog == null) {
                    procedureNamesList.add(escapeSeparatorCharacter(procedureName));
                } else {
                    procedureNamesList.add(new StringBuilder(escapeSeparatorCharacter(catalog))
                            .append(".").append(escapeSeparatorCharacter(procedureName)).toString());
                }
                // The count rises once per added name, so it equals the list size that checkBreak
                // is given.
                procedureCount += 1;
            }
        } finally {
            if (procedureResultSet != null) {
                procedureResultSet.close();
            }
        }

        // Names keep the driver's row order.
        return procedureNamesList.toArray(new String[procedureNamesList.size()]);
    }

    /**
     * Only names containing a dot are quoted, so the dot added between catalog and name stays the
     * single unquoted separator; quotes already inside the name are left as they are.
     */
    private String escapeSeparatorCharacter(String procedureName) {
        if (procedureName.indexOf(".") < 0) {
            return procedureName;
        } else {
            return new StringBuilder().append("\"").append(procedureName).append("\"").toString();
        }
    }

    /**
     * A null catalog means the search is not narrowed by catalog, under the JDBC getProcedures
     * rules.
     */
    protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
        return null;
    }

    /**
     * The connected user's name is used as the schema filter.
     */
    protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
        return dbmd.getUserName();
    }

    /**
     * The SQL wildcard % matches every procedure name.
     */
    protected String getProcedureNamePattern(DatabaseMetaData meta) throws SQLException {
        return "%";
    }
}
