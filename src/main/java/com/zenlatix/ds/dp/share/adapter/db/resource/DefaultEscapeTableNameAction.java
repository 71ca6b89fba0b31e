package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Default table name escaping that leaves names unchanged, never treats a name as escaped, and
 * returns names as given when asked to strip escapes.
 */
public class DefaultEscapeTableNameAction implements Actions.EscapeTableName {

    @Override
    public String escape(String tableName) throws Exception {
        return tableName;
    }

    @Override
    public boolean isTableNameEscaped(String name) {
        return false;
    }

    @Override
    public String removeEscapeString(String name) {
        return name;
    }
}
