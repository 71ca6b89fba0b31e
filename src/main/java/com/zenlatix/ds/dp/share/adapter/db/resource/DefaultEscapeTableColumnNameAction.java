package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Default escaping that returns the table column name unchanged, including null.
 */
public class DefaultEscapeTableColumnNameAction implements Actions.EscapeTableColumnName {
    
    @Override
    public String run(String tableColumnName) throws Exception {
        return tableColumnName;
    }

}
