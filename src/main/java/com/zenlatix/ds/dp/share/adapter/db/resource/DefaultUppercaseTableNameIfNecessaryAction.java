/*
 * Leaves table names unchanged: run returns its argument as given, including null.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 *  テーブル名の大文字、小文字の補正を行います。
 *
 */
public class DefaultUppercaseTableNameIfNecessaryAction implements Actions.UppercaseTableNameIfNecessary {

    public String run(String tableName) throws Exception {
        return tableName;
    }

}
