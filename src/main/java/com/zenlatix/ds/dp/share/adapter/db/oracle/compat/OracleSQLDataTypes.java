package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

/**
 * Oracleデータベース向けの独自定義のSQLの型名を定義したクラスです。
 */
class OracleSQLDataTypes {
    /**
     * Oracle SQL type for TIMESTAMP
     */
    public static final int ORA_901_TIMESTAMP = -100;


}
