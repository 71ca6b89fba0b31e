package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultEscapeTableNameAction;

/**
 * SQLServerEscapeTableNameAction
 *
 */
public class SQLServerEscapeTableNameAction extends DefaultEscapeTableNameAction {

    /**
     * Not referenced by any code in this class.
     */
    private static final String[] ESCAPE_PREFIX_SYMBOL = {"@"};
    private static final String LEFT_BRACKET = "[";//$NON-NLS-1$
    private static final String RIGHT_BRACKET = "]";//$NON-NLS-1$

    /**
     * Escape the table name.
     * @param tableName the table name
     * @return the escaped table name
     * @throws Exception
     */
    public String escape(String tableName) throws Exception {
        // A name already ending in "]" (or wrapped in brackets) is returned as is, so escaping
        // twice is harmless. An empty name stays empty rather than becoming "[]".
        if (isTableNameEscaped(tableName) || tableName.length() == 0) { return tableName; }
        // Only the first dot splits, and a leading dot (index 0) is not treated as a schema
        // separator. For example, "a.b.c" becomes "[a].[b.c]".
        if (tableName.indexOf(".") > 0) {//$NON-NLS-1$
            //schemaName.tableName

            // schemaName
            int point = tableName.indexOf(".");//$NON-NLS-1$

            // Each part is checked on its own, so "[dbo].orders" becomes "[dbo].[orders]".
            String schemaName = tableName.substring(0, point);
            tableName = tableName.substring(point + 1);

            // add bracket to schemaName
            schemaName = isTableNameEscaped(schemaName) ? schemaName : escapeString(schemaName);

            // add bracket to tableName
            tableName = isTableNameEscaped(tableName) ? tableName : escapeString(tableName);

            return schemaName + "." + tableName;//$NON-NLS-1$
        } else {
            // table name does not have schema name

            // add bracket to tableName
            tableName = escapeString(tableName);

            return tableName;
        }
    }

    /**
     * Wraps the name in brackets without touching any "]" already inside it.
     */
    private String escapeString(String str){
        StringBuilder builder = new StringBuilder();
        builder.append(LEFT_BRACKET).append(str).append(RIGHT_BRACKET);
        return builder.toString();
    }
    @Override
    public boolean isTableNameEscaped(String tableName) {

        // A dotted name counts as escaped whenever it ends in "]". This means "dbo.[t]" is left
        // alone by escape.
        if (tableName.indexOf(".") < 0) {//$NON-NLS-1$
            // table name
            return tableName.startsWith(LEFT_BRACKET) && tableName.endsWith(RIGHT_BRACKET);
        } else {
            // schemaName.TableName
            return tableName.endsWith(RIGHT_BRACKET);
        }
    }

    /**
     * Remove String of Escape.
     * @param tableName
     * @return String of Escape.
     */
    public String removeEscapeString(String tableName){
        // Only names that both start with "[" and end with "]" are unescaped. Anything else is
        // returned unchanged.
        if (tableName.startsWith(LEFT_BRACKET) && tableName.endsWith(RIGHT_BRACKET)) {
                if (tableName.indexOf(".") > 0) {
                /*
                 * schemaName.TableName
                 */
                // schemaName
                int point = tableName.indexOf(".");

                // The schema part is assumed to be bracketed, so its first and last characters are
                // always dropped. For example, "[dbo].[t]" becomes "dbo.t".
                String schemaName = tableName.substring(0, point);
                tableName = tableName.substring(point + 1);

                // Removed the escape string from schema name.
                schemaName = schemaName.substring(1,schemaName.length()-1);

                tableName = removeEscapeTableName(tableName);

                return schemaName + "." + tableName;
            } else {
                /*
                 * TableName
                 */
                tableName = removeEscapeTableName(tableName);
            }
        }
        return tableName;
    }

    /**
     * Strips one bracket pair only when something lies between them. "[]" is returned as is rather
     * than becoming an empty string.
     */
    private String removeEscapeTableName(String tableName){
        if(tableName.length() > 2){
            return tableName.substring(1, tableName.length()-1);
        } else {
            return tableName;
        }
    }
}
