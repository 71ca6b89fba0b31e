/*
 * Adds and strips PostgreSQL double quotes on table names that may carry a schema prefix before
 * the first dot. escape quotes each part that is not already quoted, and removeEscapeString undoes
 * it.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

public class PostgreSQLEscapeTableNameAction extends DefaultEscapeTableNameAction {
    private static final String QUOTE = "\"";

    /**
     * Example: sales.orders becomes "sales"."orders", and orders becomes "orders"; an empty name
     * is returned as is.
     */
    public String escape(String tableName) throws Exception {
        if (isTableNameEscaped(tableName) || tableName.length() == 0) {
            return tableName;
        }

        // A dot at index 0 is not treated as a separator, so .orders is quoted whole. Only the
        // first dot splits, so a.b.c gives "a"."b.c".
        if (tableName.indexOf(".") > 0) { // owner //$NON-NLS-1$
            int point = tableName.indexOf("."); //$NON-NLS-1$
            String schemaName = tableName.substring(0, point);
            tableName = tableName.substring(point + 1);

            schemaName = isTableNameEscaped(schemaName) ? schemaName : escapeString(schemaName);
            tableName = isTableNameEscaped(tableName) ? tableName : escapeString(tableName);
            return schemaName + "." + tableName; //$NON-NLS-1$
        }
        return escapeString(tableName);
    }

    private String escapeString(String str) {
        StringBuilder builder = new StringBuilder();
        builder.append(QUOTE).append(str).append(QUOTE);
        return builder.toString();
    }

    /**
     * Without a dot both ends must be quotes; with a dot only the trailing quote is checked, so
     * "sales"."orders" counts as escaped.
     */
    public boolean isTableNameEscaped(String tableName) {
        if (tableName.indexOf(".") < 0) { // owner //$NON-NLS-1$
            return tableName.startsWith(QUOTE) && tableName.endsWith(QUOTE);
        }
        return tableName.endsWith(QUOTE);

    }

    /**
     * Only names that both start and end with a quote are stripped. With a dot, the schema loses
     * its first and last characters and the table goes through removeEscapeTableName, so
     * "sales"."orders" gives sales.orders.
     */
    public String removeEscapeString(String tableName) {
        if (!(tableName.startsWith(QUOTE) && tableName.endsWith(QUOTE))) {
            return tableName;
        }

        if (tableName.indexOf(".") > 0) { // owner
            int point = tableName.indexOf("."); //$NON-NLS-1$
            String schemaName = tableName.substring(0, point);
            tableName = tableName.substring(point + 1);
            schemaName = schemaName.substring(1, schemaName.length() - 1);
            tableName = removeEscapeTableName(tableName);
            return schemaName + "." + tableName; //$NON-NLS-1$
        }
        return removeEscapeTableName(tableName);

    }

    private String removeEscapeTableName(String tableName) {
        // Names of two characters or fewer, such as an empty quoted pair, are returned unchanged.
        if (tableName.length() > 2) {
            return tableName.substring(1, tableName.length() - 1);
        }
        return tableName;
    }

}
