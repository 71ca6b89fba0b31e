/*
 * Quotes MySQL table names with backticks and strips them again, treating the first dot as the
 * separator between schema and table. escape quotes each side of that dot that is not already
 * quoted. isTableNameEscaped decides which names escape leaves untouched. removeEscapeString
 * reverses the quoting for names that both start and end with a backtick.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

public class MySQLEscapeTableNameAction extends DefaultEscapeTableNameAction {
    /** Literal to be prepended / appended to a table name. */
    private static final String QUOTE = "`"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction#escape(java.lang.String)
     */
    @Override
    public String escape(String tableName) throws Exception {

        // An empty name, or one already judged escaped, is returned as is; shop.orders passes this
        // check and becomes `shop`.`orders` below.
        if (isTableNameEscaped(tableName) || tableName.length() == 0) {
            return tableName;
        }
        // The test is > 0, so a name that starts with a dot, such as .t, takes the else branch and
        // becomes `.t`. Only the first dot splits the name: a.b.c becomes `a`.`b.c`.
        if (tableName.indexOf(".") > 0) {
            int point = tableName.indexOf(".");
            String schemaName = tableName.substring(0, point);
            tableName = tableName.substring(point + 1);
            schemaName = (isTableNameEscaped(schemaName)) ? schemaName
                    : escapeString(schemaName);
            tableName = (isTableNameEscaped(tableName)) ? tableName
                    : escapeString(tableName);
            tableName = schemaName + "." + tableName;
            return tableName;
        } else {
            return escapeString(tableName);
        }
    }

    /**
     * Adds a backtick on each side without looking inside the name.
     */
    private String escapeString(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append(QUOTE).append(tableName).append(QUOTE);
        return sb.toString();
    }

    @Override
    public boolean isTableNameEscaped(String tableName) {
        // Without a dot, both ends must be backticks. With a dot, only a trailing backtick counts,
        // so shop.`orders` is treated as escaped and escape returns it unchanged.
        if (tableName.indexOf(".") < 0) {
            return tableName.startsWith(QUOTE) && tableName.endsWith(QUOTE);
        } else {
            return tableName.endsWith(QUOTE);
        }

    }

    @Override
    public String removeEscapeString(String tableName) {
        // Trace: `shop`.`orders` splits at index 6 into `shop` and `orders`, giving shop.orders.
        // Names that do not both start and end with a backtick come back unchanged.
        if (tableName.startsWith(QUOTE) && tableName.endsWith(QUOTE)) {
            if (tableName.indexOf(".") > 0) {
                int point = tableName.indexOf(".");
                String schemaName = tableName.substring(0, point);
                tableName = tableName.substring(point + 1);
                // Drops the first and last character of the schema part without checking what they
                // are.
                schemaName = schemaName.substring(1, schemaName.length() - 1);
                tableName = removeEscapeTableName(tableName);
                tableName = schemaName + "." + tableName;
                return tableName;
            } else {
                return removeEscapeTableName(tableName);
            }

        } else {
            return tableName;
        }
    }

    private String removeEscapeTableName(String tableName) {
        // Names of two characters or fewer are kept whole, so `` stays ``.
        if (tableName.length() > 2) {
            return tableName.substring(1, tableName.length() - 1);
        }
        return tableName;
    }

}
