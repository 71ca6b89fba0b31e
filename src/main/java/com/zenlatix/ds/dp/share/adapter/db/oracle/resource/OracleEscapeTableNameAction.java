/*
 * Adds and removes double-quote escaping on Oracle table names that may carry an owner prefix,
 * split at the first dot. escape quotes each part that is not yet quoted, using isTableNameEscaped
 * to decide what counts as quoted, and removeEscapeString strips the quotes again.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

public class OracleEscapeTableNameAction extends DefaultEscapeTableNameAction {

    private static final String QUOTE = "\"";

    public String escape(String tableName) throws Exception {
        // Empty names and names already judged escaped are returned unchanged.
        if (isTableNameEscaped(tableName) || tableName.length() == 0) {
            return tableName;
        }
        // A dot at index 0 is not a separator, so .T is quoted whole as ".T".
        if (tableName.indexOf(".") > 0) {
            // Example: SCOTT.EMP becomes "SCOTT"."EMP"; only the first dot splits, so A.B.C
            // becomes "A"."B.C" because the table part B.C is quoted as one piece.
            int index = tableName.indexOf(".");
            String userName = tableName.substring(0, index);
            tableName = tableName.substring(index + 1);
            userName = isTableNameEscaped(userName) ? userName
                    : escapeString(userName);
            tableName = isTableNameEscaped(tableName) ? tableName
                    : escapeString(tableName);
            return userName + "." + tableName;
        } else {
            return escapeString(tableName);
        }
    }

    private String escapeString(String str) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(QUOTE).append(str).append(QUOTE);
        return buffer.toString();
    }

    /**
     * Without a dot a name counts as escaped only if it starts and ends with a quote; with a dot a
     * trailing quote is enough, so escape returns SCOTT."EMP" unchanged.
     */
    public boolean isTableNameEscaped(String tableName) {
        if (tableName.indexOf(".") < 0) {
            return tableName.startsWith(QUOTE) && tableName.endsWith(QUOTE);
        } else {
            return tableName.endsWith(QUOTE);
        }
    }

    /**
     * Quotes are stripped only when the whole string starts and ends with a quote; for
     * "SCOTT"."EMP" the owner loses its first and last characters and the table part goes through
     * removeEscapeTableName, giving SCOTT.EMP.
     */
    public String removeEscapeString(String tableName) {
        if (tableName.startsWith(QUOTE) && tableName.endsWith(QUOTE)) {
            if (tableName.indexOf(".") > 0) {
                int index = tableName.indexOf(".");
                String userName = tableName.substring(0, index);
                tableName = tableName.substring(index + 1);

                userName = userName.substring(1, userName.length() - 1);
                tableName = removeEscapeTableName(tableName);
                return userName + "." + tableName;
            } else {
                return removeEscapeTableName(tableName);
            }
        }
        return tableName;
    }

    /**
     * Strings of two characters or fewer are returned as is, so an empty quoted name "" keeps its
     * quotes.
     */
    private String removeEscapeTableName(String tableName) {
        if (tableName.length() > 2) {
            return tableName.substring(1, tableName.length() - 1);
        }
        return tableName;
    }
}
