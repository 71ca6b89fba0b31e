/*
 * Quotes a PostgreSQL column name by wrapping it in double quotes.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

public class PostgreSQLEscapeTableColumnNameAction extends DefaultEscapeTableColumnNameAction {

    /**
     * The name is wrapped as given, so order becomes "order"; its content is not inspected or
     * altered.
     */
    public String run(String tableColumnName) throws Exception {
        StringBuilder builder = new StringBuilder();
        builder.append("\"").append(tableColumnName).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        return builder.toString();
    }

}
