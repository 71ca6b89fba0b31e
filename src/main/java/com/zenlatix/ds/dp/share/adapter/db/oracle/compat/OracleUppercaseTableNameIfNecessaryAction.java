/*
 * Returns the table name in upper case using the JVM default locale, and passes null through
 * unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

/**
 *  oracleデータベースではテーブル名を大文字に変換します。
 *  
 */
public class OracleUppercaseTableNameIfNecessaryAction implements
        Actions.UppercaseTableNameIfNecessaryAction {

    public String run(String tableName) throws Exception {
        if (tableName == null)
            return null;
        
        return tableName.toUpperCase();
    }

}
