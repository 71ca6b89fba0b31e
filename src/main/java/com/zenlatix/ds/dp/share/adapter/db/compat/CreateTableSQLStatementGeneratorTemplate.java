/*
 * Subclass of CreateTableSQLStatementGeneratorAdapter that overrides each per-JDBC-type mapping
 * hook shown, grouped as common, JDBC-specific and uncommon types, and returns null from every
 * one. Each hook receives the source native type name plus a length, a precision and a scale. No
 * body reads any of them, so the answer is the same for every column.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 * Declares no fields or constructors, so its state and construction come wholly from
 * CreateTableSQLStatementGeneratorAdapter.
 */
public class CreateTableSQLStatementGeneratorTemplate extends CreateTableSQLStatementGeneratorAdapter{
    
    //==============================================================================================
    //          Common data types conversion
    //==============================================================================================
    @Override
    protected String mapBIT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // All four arguments are ignored, so a BIT column of any length maps to null.
        return null;
    }

    @Override
    protected String mapBOOLEAN2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // Boolean columns likewise return null without looking at the source type name.
        return null;
    }

    @Override
    protected String mapCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // For CHAR the columnLength is not consulted, so CHAR(1) and CHAR(255) give the same null.
        return null;
    }

    @Override
    protected String mapVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // VARCHAR returns null whatever columnLength is, including zero.
        return null;
    }

    @Override
    protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapCLOB2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // VARBINARY, like BINARY above, returns null without using columnLength.
        return null;
    }

    @Override
    protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapBLOB2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapTINYINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // The integer hooks from TINYINT to BIGINT all return null, and precision is not used to
        // pick a width.
        return null;
    }

    @Override
    protected String mapSMALLINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapINTEGER2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapBIGINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapREAL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapFLOAT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // FLOAT returns null, and columnPrecision is not read.
        return null;
    }

    @Override
    protected String mapDOUBLE2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapDECIMAL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // DECIMAL(10,2) and DECIMAL(38,0) both map to null, since columnPrecision and dataScale
        // are unused.
        return null;
    }

    @Override
    protected String mapNUMERIC2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapDATE2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // The date and time hooks return null and ignore dataScale.
        return null;
    }

    @Override
    protected String mapTIME2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // TIMESTAMP returns null whatever dataScale is passed.
        return null;
    }

    //==============================================================================================
    //          JDBC Specific data types conversion
    //==============================================================================================
    @Override
    protected String mapNULL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // NULL-typed columns map to null, the same as every other hook here.
        return null;
    }
    
    @Override
    protected String mapARRAY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecison, int dataScale) {
        // ARRAY names its precision argument columnPrecison, but it goes unused either way and the
        // result is null.
        return null;
    }
    
    @Override
    protected String mapDISTINCT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }
    
    @Override
    protected String mapSTRUCT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // STRUCT returns null without inspecting the source type name.
        return null;
    }    

    //==============================================================================================
    //          Uncommon data types conversion
    //==============================================================================================
    @Override
    protected String mapREF2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }
    
    @Override
    protected String mapDATALINK2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        return null;
    }

    @Override
    protected String mapJAVAOBJECT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // JAVA_OBJECT columns also map to null.
        return null;
    }

    @Override
    protected String mapOTHER2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
        // OTHER returns null like the rest, so no hook in this class ever yields a native type
        // string.
        return null;
    }

}
