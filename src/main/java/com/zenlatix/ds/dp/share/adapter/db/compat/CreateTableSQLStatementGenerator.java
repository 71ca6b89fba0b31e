/*
 * Builds a CREATE TABLE statement from column and primary-key metadata, and leaves the choice of
 * native column types to subclasses. genCreateTableSQL first drains the PrimaryKeys cursor into a
 * set. It then walks the Columns cursor once: for each column it parses length, precision and
 * scale, dispatches on the JDBC type name to one of the abstract map…2NativeType methods, and
 * appends NOT NULL when isNotNull says so. Each column becomes "name type[ NOT NULL]," and the
 * final comma is cut before the list is placed into the CREATE TABLE template. The base class
 * keeps all per-call state in locals rather than fields.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract because only the type mappers and isNotNull vary per target, while the statement
 * assembly in genCreateTableSQL is final.
 */
public abstract class CreateTableSQLStatementGenerator {
    
	/**
	 * MessageFormat pattern where {0} receives the table name and {1} the comma-joined column
	 * definitions, e.g. CREATE TABLE T (ID <type> NOT NULL,NAME <type>).
	 */
	protected static final String SQL_CREATE_TABLE =
        "CREATE TABLE {0} ({1})";
    /**
     * Separators joined by genCreateTableSQL; being protected, they are also available to subclass
     * mappers that build type text.
     */
    protected static final String SINGLE_SPACE = " ";
    protected static final String NOT_NULL = "NOT NULL";
    protected static final String SINGLE_COMMA =",";
    protected static final String LEFT_BRACE = "(";
    protected static final String RIGHT_BRACE = ")";
 
    /**
     * Contract shared by every mapper below: nativeType is the source column's native type name,
     * and columnLength and columnPrecision are -1 when the metadata is blank or not a whole
     * number. dataScale is 0 in the same cases, and the returned text is appended directly after
     * the column name and one space. Throwing UnsupportedJDBCDataTypeException rejects the type
     * and aborts the whole statement.
     */
    protected abstract String mapARRAY2NativeType(String nativeType,  long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapBIGINT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapBINARY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapBIT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapBLOB2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapBOOLEAN2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapCHAR2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapCLOB2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapDATE2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapDATALINK2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapDECIMAL2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapDISTINCT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapDOUBLE2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapFLOAT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapINTEGER2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    /**
     * Selected in genCreateTableSQL for the type name spelled JAVA_OBJECT, with the underscore.
     */
    protected abstract String mapJAVAOBJECT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale) throws UnsupportedJDBCDataTypeException;
    protected abstract String mapLONGVARBINARY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)throws UnsupportedJDBCDataTypeException;
    protected abstract String mapLONGVARCHAR2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapNULL2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapNUMERIC2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapOTHER2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapREAL2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapREF2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapSMALLINT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapSTRUCT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapTIME2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapTIMESTAMP2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapTINYINT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapVARBINARY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;
    protected abstract String mapVARCHAR2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)	throws UnsupportedJDBCDataTypeException;    
    
    
    /**
     * Base rule: a column is NOT NULL only when its nullable metadata is exactly "0", while "1",
     * blank or any other text leaves it nullable. Overrides also receive the column name and the
     * full primary-key set, since the set is built before any column is visited.
     */
    protected boolean isNotNull(String nullableString, String columnName, Set primaryKeySet){
    	 return nullableString.equals("0");
    }
   
    /**
     * Final, so subclasses change the output only through the mappers and isNotNull. Advances both
     * cursors by calling next() until it returns false. Exceptions from any mapper propagate out,
     * and no partial statement is returned.
     */
    public final String genCreateTableSQL(String tableName,
										Columns columns, 
										PrimaryKeys primaryKeys, 
			 							ActionHolder holder,
			 							ResourceConfiguration conf,
			 							Connection con) throws Exception{
        Assert.notNullNorBlank(tableName, "tableName");
        Assert.notNull(columns, "columns");

        StringBuilder tableFormat = new StringBuilder();               
        // Filled completely before the column loop, so every isNotNull call sees all key names;
        // duplicate key names collapse to one entry.
        Set primaryKeySet = new HashSet();
        while (primaryKeys.next()){
        	primaryKeySet.add(primaryKeys.getColumnName());
        }
        
        while (columns.next()) {
        	String sourceNativeSQLType = columns.getNativeType();
        	String sqlType = columns.getSQLType();
            // Length and precision fall back to -1 and scale to 0 when blank or unparseable, e.g.
            // a precision of "10" gives 10 while "" gives -1.
            long columnPrecision = string2Number(columns.getPrecision());
        	long columnLength = string2Number(columns.getLength());
        	int columnScale = String2Scale(columns.getScale());
        	String columnName = columns.getName();
        	String columnNullable = "";
        	if(isNotNull(columns.getNullable(), columnName, primaryKeySet)){
            	columnNullable = NOT_NULL;
        	}
        	        	        	        	
            // Each definition starts with the name plus one space, and the mapper output follows
            // directly.
            tableFormat.append(columnName).append(SINGLE_SPACE);
            // Type names are compared ignoring case, so "varchar" and "VARCHAR" reach the same
            // mapper. Each test is a whole-string match, so the order of the branches does not
            // change which one is chosen.
            if (sqlType.equalsIgnoreCase(
                        "ARRAY")) {
            	
                tableFormat.append(mapARRAY2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "BIGINT")) {
                tableFormat.append(mapBIGINT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "BINARY")) {
                tableFormat.append(mapBINARY2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "BIT")) {
            	tableFormat.append(mapBIT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "BLOB")) {
            	tableFormat.append(mapBLOB2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "BOOLEAN")) {
            	tableFormat.append(mapBOOLEAN2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "CHAR")) {
            	tableFormat.append(mapCHAR2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "CLOB")) {
            	tableFormat.append(mapCLOB2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "DATALINK")) {
            	tableFormat.append(mapDATALINK2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "DATE")) {
            	tableFormat.append(mapDATE2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "DECIMAL")) {
            	tableFormat.append(mapDECIMAL2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "DISTINCT")) {
            	tableFormat.append(mapDISTINCT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "DOUBLE")) {
            	tableFormat.append(mapDOUBLE2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "FLOAT")) {
            	tableFormat.append(mapFLOAT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "INTEGER")) {
            	tableFormat.append(mapINTEGER2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "JAVA_OBJECT")) {
            	tableFormat.append(mapJAVAOBJECT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "LONGVARBINARY")) {
            	tableFormat.append(mapLONGVARBINARY2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "LONGVARCHAR")) {
            	tableFormat.append(mapLONGVARCHAR2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "NULL")) {
            	tableFormat.append(mapNULL2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "NUMERIC")) {
            	tableFormat.append(mapNUMERIC2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "OTHER")) {
            	tableFormat.append(mapOTHER2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "REAL")) {
            	tableFormat.append(mapREAL2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "REF")) {
            	tableFormat.append(mapREF2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "SMALLINT")) {
            	tableFormat.append(mapSMALLINT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "STRUCT")) {
            	tableFormat.append(mapSTRUCT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "TIME")) {
            	tableFormat.append(mapTIME2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "TIMESTAMP")) {
            	tableFormat.append(mapTIMESTAMP2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "TINYINT")) {
            	tableFormat.append(mapTINYINT2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "VARBINARY")) {
                tableFormat.append(mapVARBINARY2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));
            } else if (sqlType.equalsIgnoreCase(
                        "VARCHAR")) {
                tableFormat.append(mapVARCHAR2NativeType(sourceNativeSQLType, columnLength, columnPrecision, columnScale));                
            } else {
                // Any type name outside the listed ones ends generation here, even after earlier
                // columns were appended, since the builder is dropped along with the exception.
                throw new UnsupportedJDBCDataTypeException(
                    "Unsupported JDBC Type: + " + sqlType +
                    ".\nCan not create a table for this type.");
            }
            
            // NOT NULL follows the type text after one space, e.g. "ID <type> NOT NULL".
            if(columnNullable.equals(NOT_NULL)){
				tableFormat.append(SINGLE_SPACE).append(
						NOT_NULL);
			}        	
            // Every column, including the last, ends with a comma and no following space; the last
            // comma is removed when the statement is formatted.
            tableFormat.append(SINGLE_COMMA);
        }

        // drop the trailing comma
        String createTableSQL = MessageFormat.format(SQL_CREATE_TABLE,
                tableName, tableFormat.substring(0,
                    tableFormat.length() - 1));

        // For table T with columns ID (INTEGER, nullable "0") and NAME (VARCHAR, nullable "1"),
        // the builder holds "ID <i> NOT NULL,NAME <v>," and the result is "CREATE TABLE T (ID <i>
        // NOT NULL,NAME <v>)", where <i> and <v> are the mapper outputs.
        return createTableSQL;
    }
    
    
    /**
     * Turns scale metadata into an int, using 0 for null, blank or non-numeric text. Only the
     * blank test trims, so " 2" fails Integer.parseInt and yields 0.
     */
    private int String2Scale(String scale){    	
    	if (scale == null || scale.trim().equals("")) return 0;
    	
    	try{
    		return Integer.parseInt(scale);
    	}catch(NumberFormatException e){
    		return 0;
    	}
    }
    
    /**
     * Parses like String2Scale but into a long, with -1 as the fallback, which lets mappers tell
     * an absent length or precision from a real 0; e.g. "255" gives 255 and "abc" gives -1.
     */
    private long string2Number(String numInString)	{    	
    	if (numInString == null || numInString.trim().equals("")) return -1;
    	
    	try{
    		return Long.parseLong(numInString);
    	}catch(NumberFormatException e){
    		return -1;
    	}
    }
	
}
