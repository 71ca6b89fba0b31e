/*
 * Reads a foreign key name from imported-keys metadata, keeping only the part before a marker.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetForeignKeysAction;

import java.sql.ResultSet;

public class PostgreSQLGetForeignKeysAction extends DefaultGetForeignKeysAction{

    protected String getForeignKeyName(ResultSet importedKeysResultSet) throws Exception{
        String ret = importedKeysResultSet.getString("FK_NAME");
        if(ret == null) return null;
       
        // The search is for the four characters backslash, 0, 0, 0. A match at index 0 keeps the
        // name whole, while fk_a\000x becomes fk_a.
        int separatorIndex = ret.indexOf("\\000");
        if(separatorIndex > 0){
            ret = ret.substring(0,separatorIndex);
        }
        return ret;
    }
}
