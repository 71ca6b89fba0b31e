/*
 * Wraps a column name in MySQL backticks unconditionally, so id becomes `id`.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

public class MySQLEscapeTableColumnNameAction extends
        DefaultEscapeTableColumnNameAction {

    public String run(String columnName) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("`").append(columnName).append("`");
        return sb.toString();
    }

}
