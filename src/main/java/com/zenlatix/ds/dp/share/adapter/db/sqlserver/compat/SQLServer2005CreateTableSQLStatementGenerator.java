package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

/**
 * SQLserver2005 의 LONGVARCHAR, LONGVARBINARY 는 SQLserver2005 or SQLserver2000 만 가능
 */
public class SQLServer2005CreateTableSQLStatementGenerator extends SQLServerCreateTableSQLStatementGenerator {

    /**
     * True when the source type matches the target or is sqlserver2005, which lets native large
     * types carry over.
     */
    private final boolean dbTypeIsSQLServer;

    /**
     * 생성자
     * @param dbTypeIsSQLServer is.
     */
    public SQLServer2005CreateTableSQLStatementGenerator(boolean dbTypeIsSQLServer) {
        super(dbTypeIsSQLServer);
        this.dbTypeIsSQLServer = dbTypeIsSQLServer;
    }

    /**
     * LONGVARCHAR
     * @param sourceNativeSQLType is.
     * @param columnLength is.
     * @param columnPrecision is.
     * @param dataScale is.
     * @return String
     */
    protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // A source type not listed here, or a mismatched database type, falls back to TEXT.
        if (dbTypeIsSQLServer) {
            if (sourceNativeSQLType.equalsIgnoreCase("NTEXT")) return "NTEXT";
            if (sourceNativeSQLType.equalsIgnoreCase("TEXT")) return "TEXT";
            // Variable-length sources become their MAX forms, so long values keep their variable
            // length instead of changing to TEXT.
            if (sourceNativeSQLType.equalsIgnoreCase("VARCHAR")) return "VARCHAR(MAX)";
            if (sourceNativeSQLType.equalsIgnoreCase("NVARCHAR")) return "NVARCHAR(MAX)";
            if (sourceNativeSQLType.equalsIgnoreCase("XML")) return "XML";
        }
        return "TEXT";
    }

    /**
     * LONGVARBINARY
     * @param sourceNativeSQLType is.
     * @param columnLength is.
     * @param columnPrecision is.
     * @param dataScale is.
     * @return String
     */
    protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // A source type not listed here falls back to IMAGE.
        if (dbTypeIsSQLServer) {
            if (sourceNativeSQLType.equalsIgnoreCase("IMAGE")) return "IMAGE";
            if (sourceNativeSQLType.equalsIgnoreCase("VARBINARY")) return "VARBINARY(MAX)";
        }
        return "IMAGE";
    }

}
