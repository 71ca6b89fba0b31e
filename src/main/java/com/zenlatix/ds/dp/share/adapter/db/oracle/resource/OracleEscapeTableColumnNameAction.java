/*
 * Quotes a table or column identifier by wrapping it in double quotes, so name becomes "name".
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableColumnNameAction;

public class OracleEscapeTableColumnNameAction extends
        DefaultEscapeTableColumnNameAction {

    @Override
    public String run(String tableColumn) throws Exception {
        // The input is wrapped as given, with no check for quotes already present and no change of
        // case.
        StringBuilder buffer = new StringBuilder();
        buffer.append("\"").append(tableColumn).append("\"");
        return buffer.toString();
    }
}
