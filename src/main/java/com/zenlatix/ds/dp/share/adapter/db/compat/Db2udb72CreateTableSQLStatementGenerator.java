/*
 * Turns each generic column type handled by the base generator into a native column type string
 * for a CREATE TABLE statement. Every override receives the source's native type name, length,
 * precision and scale, and returns one type string. Fixed-size numeric and date types map to
 * constant names. Character and binary types climb a ladder of fixed, varying, long and
 * large-object types by precision, adding NOT LOGGED to large objects past a size limit. The
 * isSameDBType flag, set once in the constructor, lets a source type whose name matches a native
 * name keep that name and its precision.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.text.MessageFormat;

public class Db2udb72CreateTableSQLStatementGenerator 
	extends CreateTableSQLStatementGeneratorAdapter {
	
	/**
	 * When true, a source type whose native name matches the target name keeps that name and its
	 * precision; the mapping methods other than BLOB then call equalsIgnoreCase on
	 * sourceNativeSQLType, so that name must be non-null.
	 */
	private final boolean isSameDBType;
	
	public Db2udb72CreateTableSQLStatementGenerator(boolean isSameDBType){
		this.isSameDBType = isSameDBType;
	}
		
	protected static final String SMALLINT = "SMALLINT";
	protected static final String INTEGER = "INTEGER";
	protected static final String BIGINT = "BIGINT";
	protected static final String REAL = "REAL";
	protected static final String DOUBLE = "DOUBLE";
	protected static final String DECIMAL = "DECIMAL";
	protected static final String CHAR = "CHAR";
	protected static final String CHARACTER = "CHARACTER";
	/**
	 * Used only to match a source type name case-insensitively; output is built from
	 * CHAR_FOR_BIT_DATA_TEMPLATE instead.
	 */
	protected static final String CHAR_FOR_BIT_DATA = "CHARacter () FOR BIT DATA";
	/**
	 * The precision is passed to MessageFormat as a String, since a long would be formatted with
	 * locale digit grouping, turning 1000 into "1,000".
	 */
	protected static final String CHAR_FOR_BIT_DATA_TEMPLATE = "CHAR({0}) FOR BIT DATA";
	protected static final String VARCHAR = "VARCHAR";
	protected static final String VARCHAR_FOR_BIT_DATA = "VARCHAR () FOR BIT DATA";
	protected static final String VARCHAR_FOR_BIT_DATA_TEMPLATE = "VARCHAR({0}) FOR BIT DATA";
	protected static final String LONG_VARCHAR = "LONG VARCHAR";
	protected static final String LONG_VARCHAR_FOR_BIT_DATA = "LONG VARCHAR FOR BIT DATA";
	protected static final String BLOB = "BLOB";
	protected static final String CLOB = "CLOB";
	protected static final String DBCLOB = "DBCLOB";
	protected static final String GRAPHIC = "GRAPHIC";
	protected static final String VARGRAPHIC = "VARGRAPHIC";
	protected static final String LONG_VARGRAPHIC = "LONG VARGRAPHIC";
	protected static final String DATE = "DATE";
	protected static final String TIME = "TIME";
	protected static final String TIMESTAMP = "TIMESTAMP";
	protected static final String DATALING = "DATALINK";
	protected static final String NOT_LOGGED = "NOT LOGGED";
	
	// sizes above which LOB columns are created NOT LOGGED
	protected static final long ONE_G = 1024 * 1024 * 1024;
	/**
	 * 536870912 bytes, the NOT LOGGED threshold for DBCLOB, lower than the ONE_G threshold used
	 * for CLOB and BLOB.
	 */
	protected static final long HALF_G = 512 * 1024 * 1024;

	/**
	 * Inclusive upper bounds of each step in the ladder, so a precision of exactly 128 still gives
	 * CHAR(128).
	 */
	protected static final long CHAR_MAX = 128;
	protected static final long VARCHAR_MAX =  4000;
	protected static final long LONG_VARCHAR_MAX = 32672;
	
	/**
	 * Sizes taken when the source precision is unknown (zero or negative); ONE_G is a long, so 2 *
	 * ONE_G - 1 is computed without int overflow and equals 2147483647.
	 */
	protected static final long DBCLOB_MAX =  ONE_G -1;
	protected static final long CLOB_MAX = 2 * ONE_G -1;
	protected static final long BLOB_MAX = 2 * ONE_G - 1;
	
	@Override
	protected String mapTINYINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
	            int dataScale){
		// Widened to SMALLINT, the smallest integer type named here.
		return SMALLINT;
    }

    @Override
    protected String mapSMALLINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale ){
        return SMALLINT;
    }

    @Override
    protected String mapINTEGER2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
        return INTEGER;
    }

    @Override
    protected String mapBIGINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
        return BIGINT;
    }

    @Override
    protected String mapREAL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
        int dataScale){
    	return REAL;
    }

    @Override
    protected String mapFLOAT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	// FLOAT and DOUBLE both become DOUBLE, so no single-precision FLOAT column is produced.
    	return DOUBLE;
    }

    @Override
    protected String mapDOUBLE2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	return DOUBLE;
    }

    @Override
    protected String mapDECIMAL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale ){
    	return map2Decimal(sourceNativeSQLType, columnLength, columnPrecision, dataScale);
    }

    @Override
    protected String mapNUMERIC2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	return map2Decimal(sourceNativeSQLType, columnLength, columnPrecision, dataScale);
    }

    /**
     * Shared by DECIMAL and NUMERIC; a NUMERIC source never takes the pass-through branch because
     * only the name DECIMAL is matched.
     */
    private String map2Decimal(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	if(isSameDBType  && sourceNativeSQLType.equalsIgnoreCase(DECIMAL) ){
    		return DECIMAL + "(" + columnPrecision + ", " + dataScale + ")";
    	} else {

    		// Negative scale is clamped to 0 and precision is raised to at least the scale, so
    		// precision 10, scale -2 gives DECIMAL(10, 0) and precision 3, scale 5 gives
    		// DECIMAL(5, 5).
    		if(dataScale < 0){
    			dataScale = 0; 
    		} 
    		
    		if(columnPrecision < dataScale){
    			columnPrecision = dataScale;
    		} 
    		
    		return DECIMAL + "(" + columnPrecision + ", " + dataScale + ")";
    	}
    }

    @Override
    protected String mapCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	// CHAR, CHARACTER and GRAPHIC sources keep their own name, so a GRAPHIC source stays
    	// GRAPHIC rather than becoming CHAR.
    	if(isSameDBType  
    			&& ( sourceNativeSQLType.equalsIgnoreCase(CHAR)  
    					|| sourceNativeSQLType.equalsIgnoreCase(CHARACTER) 
    					|| sourceNativeSQLType.equalsIgnoreCase(GRAPHIC) ) ){
    		return sourceNativeSQLType + "(" + columnPrecision + ")";
    	} else {
			// With no size to give, a bare CHAR is emitted without a length.
			if(columnPrecision <= 0) { // case : unknown size;
				return CHAR; 
			} else {
	
				// For example, 200 gives VARCHAR(200), 5000 gives LONG VARCHAR with the length
				// dropped, and 40000 gives CLOB(40000).
				if(columnPrecision <= CHAR_MAX){
			        return CHAR + "(" + columnPrecision + ")";
				} else if(columnPrecision <= VARCHAR_MAX) {
					return VARCHAR + "(" + columnPrecision + ")";
				} else if(columnPrecision <= LONG_VARCHAR_MAX) {
					return LONG_VARCHAR;
				} else if(columnPrecision <= ONE_G) {
					return CLOB + "(" + columnPrecision + ")";			
				} else {
					// Past ONE_G, for example 2147483647, the result is CLOB(2147483647) NOT
					// LOGGED.
					return CLOB + "(" + columnPrecision + ") " + NOT_LOGGED;			
				}
			}
    	}
    }

    @Override
    protected String mapVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	// VARCHAR and VARGRAPHIC sources keep their name and precision.
    	if(isSameDBType  
    			&& ( sourceNativeSQLType.equalsIgnoreCase(VARCHAR)  
    					|| sourceNativeSQLType.equalsIgnoreCase(VARGRAPHIC) ) ){
    		return sourceNativeSQLType + "(" + columnPrecision + ")";
    	} else {
			// Unknown length falls back to LONG VARCHAR rather than a sized VARCHAR.
			if(columnPrecision <= 0) { // case : unknown size;
				return LONG_VARCHAR; 
			} else {
	
				// There is no CHAR step here, so a length of 10 still gives VARCHAR(10).
				if(columnPrecision <= VARCHAR_MAX){
					return VARCHAR + "(" + columnPrecision + ")";
				} else if(columnPrecision <= LONG_VARCHAR_MAX) {
					return LONG_VARCHAR;
				} else if(columnPrecision <= ONE_G) {
					return CLOB + "(" + columnPrecision + ")";			
				} else {
					return CLOB + "(" + columnPrecision + ") " + NOT_LOGGED;
				}
			}
    	}
    }

    @Override
    protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	if(isSameDBType  
    			&& ( sourceNativeSQLType.equalsIgnoreCase(LONG_VARCHAR)  
    					|| sourceNativeSQLType.equalsIgnoreCase(LONG_VARGRAPHIC) ) ){
    		// Long types carry no length, so the source name is returned unchanged.
    		return sourceNativeSQLType;
    	} else {
			if(columnPrecision <= 0) { // case : unknown size;
				return LONG_VARCHAR; 
			} else {
	
				if(columnPrecision <= LONG_VARCHAR_MAX) {
					return LONG_VARCHAR;
				} else if(columnPrecision <= ONE_G) {
					return CLOB + "(" + columnPrecision + ")";			
				} else {
					return CLOB + "(" + columnPrecision + ") " + NOT_LOGGED;
				}
			}
    	}
    }

    @Override
    protected String mapCLOB2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	// DBCLOB and CLOB keep their name but use different NOT LOGGED thresholds: HALF_G for
    	// DBCLOB and ONE_G for CLOB.
    	if(isSameDBType 
    			&& ( sourceNativeSQLType.equalsIgnoreCase(DBCLOB)
    					|| sourceNativeSQLType.equalsIgnoreCase(CLOB) ) ){
    		long maxLogPrecision = 0;
			if(sourceNativeSQLType.equalsIgnoreCase(DBCLOB)){
				// An unknown DBCLOB size becomes 1073741823, above HALF_G, so it yields
				// DBCLOB(1073741823) NOT LOGGED; an unknown CLOB gives CLOB(2147483647) NOT
				// LOGGED.
				if(columnPrecision <= 0) { // case : unknown size;
					columnPrecision = DBCLOB_MAX; 
				}
				maxLogPrecision = HALF_G;
			} else {
				if(columnPrecision <= 0) { // case : unknown size;
					columnPrecision = CLOB_MAX; 
				}
				maxLogPrecision = ONE_G;
			}    		
    		
    		// The comparison is strict, so a size of exactly the threshold stays logged.
    		if(columnPrecision > maxLogPrecision){
    			return sourceNativeSQLType + "(" + columnPrecision + ") " + NOT_LOGGED;				
    		} else {
    			return sourceNativeSQLType + "(" + columnPrecision + ")";
    		}
    		
    	} else {
    		// Non-native sources always become CLOB with a ONE_G threshold. An unknown size
    		// takes CLOB_MAX, as on the same-database path.
    		if(columnPrecision <= 0) { // case : unknown size;
    			columnPrecision = CLOB_MAX;
    		}
    		if(columnPrecision > ONE_G) {
    			return CLOB + "(" + columnPrecision + ") " + NOT_LOGGED;			
    		} else {
    			return CLOB + "(" + columnPrecision + ")";    			
    		}
    	}
    }

    @Override
    protected String mapBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	// Only a source named exactly as CHAR_FOR_BIT_DATA, ignoring case, takes the template with
    	// its own precision.
    	if(isSameDBType  
    			&& sourceNativeSQLType.equalsIgnoreCase(CHAR_FOR_BIT_DATA)){
    		return MessageFormat.format(CHAR_FOR_BIT_DATA_TEMPLATE, Long.toString(columnPrecision));
    	} else {
			if(columnPrecision <= 0) { // case : unknown size;
				// Unknown size gives CHAR FOR BIT DATA with no length.
				return CHAR + " FOR BIT DATA"; 
			} else {
			       
	            // case columnPrecision <= CHAR_MAX
	            if(columnPrecision <= CHAR_MAX ) {
	                return MessageFormat.format(CHAR_FOR_BIT_DATA_TEMPLATE, Long.toString(columnPrecision));
	            } else if(columnPrecision <= VARCHAR_MAX) {
	                return MessageFormat.format(VARCHAR_FOR_BIT_DATA_TEMPLATE, Long.toString(columnPrecision));
	            } else if(columnPrecision <= LONG_VARCHAR_MAX) {
	                return LONG_VARCHAR_FOR_BIT_DATA;
	            } else if(columnPrecision <= ONE_G) {
	                return BLOB + "(" + columnPrecision + ")";          
	            } else {
	                return BLOB + "(" + columnPrecision + ") " + NOT_LOGGED;          	
	            }
			}
    	}		
    }

    @Override
    protected String mapVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	if(isSameDBType && sourceNativeSQLType.equalsIgnoreCase(VARCHAR_FOR_BIT_DATA)){
    		return MessageFormat.format(VARCHAR_FOR_BIT_DATA_TEMPLATE, Long.toString(columnPrecision));
    	} else {
			if(columnPrecision <= 0) { // case : unknown size;
				// Unknown size takes the long bit-data type, as there is no length for a VARCHAR.
				return LONG_VARCHAR_FOR_BIT_DATA;
			} else {
			       
	            // No CHAR step here, so short varying binary stays VARCHAR FOR BIT DATA.
	            if(columnPrecision <= VARCHAR_MAX) {
	                return MessageFormat.format(VARCHAR_FOR_BIT_DATA_TEMPLATE, Long.toString(columnPrecision));
	            } else if(columnPrecision <= LONG_VARCHAR_MAX) {
	                return LONG_VARCHAR_FOR_BIT_DATA;
	            } else if(columnPrecision <= ONE_G) {
	                return BLOB + "(" + columnPrecision + ")";          
	            } else {
	                return BLOB + "(" + columnPrecision + ") " + NOT_LOGGED;          	
	            }
			}
    	}    	
    }

    @Override
    protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	
    	// The long bit-data type has no length, so pass-through and every size up to
    	// LONG_VARCHAR_MAX give the same string.
    	if(isSameDBType && sourceNativeSQLType.equalsIgnoreCase(LONG_VARCHAR_FOR_BIT_DATA)){
    		return LONG_VARCHAR_FOR_BIT_DATA;
    	} else {
			if(columnPrecision <= 0) { // case : unknown size;
				return LONG_VARCHAR_FOR_BIT_DATA;
			} else {
	            if(columnPrecision <= LONG_VARCHAR_MAX) {
	                return LONG_VARCHAR_FOR_BIT_DATA;
	            } else if(columnPrecision <= ONE_G) {
	                return BLOB + "(" + columnPrecision + ")";          
	            } else {
	                return BLOB + "(" + columnPrecision + ") " + NOT_LOGGED;          	
	            }
	        }
    	}
    }

    @Override
    protected String mapBLOB2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
    	// Ignores isSameDBType and the source name; an unknown size takes BLOB_MAX, which exceeds
    	// ONE_G and so is always NOT LOGGED.
    	if((columnPrecision <= 0)) { // case : unknown size;
    		return BLOB + "(" + BLOB_MAX + ") " + NOT_LOGGED;
    	} else {
            if(columnPrecision <= ONE_G) {
                return BLOB + "(" + columnPrecision + ")";          
            } else {
                return BLOB + "(" + columnPrecision + ") " + NOT_LOGGED;          	
            }
        }
    }

    @Override
    protected String mapBIT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
        // BIT and BOOLEAN both become a one-digit, zero-scale DECIMAL column.
        return DECIMAL + "(1, 0)";
    }

    @Override
    protected String mapDATE2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
        return DATE;
    }

    @Override
    protected String mapTIME2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale){
        return TIME;
    }

    @Override
    protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale ){
        return TIMESTAMP;
    }

    @Override
    protected String mapBOOLEAN2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
            int dataScale ){
        return DECIMAL + "(1, 0)";
    }

}
