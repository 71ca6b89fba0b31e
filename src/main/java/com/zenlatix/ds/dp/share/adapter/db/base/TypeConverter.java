package com.zenlatix.ds.dp.share.adapter.db.base;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.JDBCTypes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between JDBC type codes, JDBC type names, DS type numbers (0 to 11, with 8 unused) and
 * their display names.
 */
public class TypeConverter {

    private TypeConverter() {
    }

    /**
     * Anything not listed, including an unknown code, maps to 9 (String).
     */
    public static int toDSType(int jdbcType) {
        switch (jdbcType) {
        case java.sql.Types.BIT: // -7
            return 7; // boolean
        case java.sql.Types.TINYINT: // -6
            return 0; // byte
        case java.sql.Types.BOOLEAN: // 16
            return 7; // boolean

        case java.sql.Types.BIGINT: // -5
            return 3; // long
        
        case java.sql.Types.INTEGER: // 4
            return 2; // int
        case java.sql.Types.SMALLINT: // 5
            return 1; // short
        case java.sql.Types.REAL: // 7
            return 4; // float
        case java.sql.Types.FLOAT: // 6
            return 4; // float
        case java.sql.Types.DOUBLE: // 8
            return 5; // double
        case java.sql.Types.NUMERIC: // 2
            return 6; // BigDecimal
        case java.sql.Types.DECIMAL: // 3
            return 6; // BigDecimal
        case java.sql.Types.CHAR: // 1
            return 9; // String
        case java.sql.Types.VARCHAR: // 12
            return 9; // String
        case java.sql.Types.BINARY: // -2
        case java.sql.Types.VARBINARY: //-3 
        case java.sql.Types.LONGVARBINARY: //-4
            return 11; // byte[]
        case java.sql.Types.LONGVARCHAR: // -1
        case java.sql.Types.CLOB:       // 2005 
            return 9; // String
        case java.sql.Types.DATE: // 91
            return 10; // Date
        case java.sql.Types.TIME: // 92
            return 10; // Date
        case java.sql.Types.TIMESTAMP: // 93
            return 10; // Date
        case java.sql.Types.BLOB: // 2004
            return 11; // byte[]
        default:
            return 9; // String
        }
    }

    /**
     * Name-based version of the int mapping; it also accepts "DATETIME", and the names are
     * compared case-sensitively.
     */
    public static int toDSType(String jdbcType) {
        if ("BOOLEAN".equals(jdbcType)) {
            return 7;
        } 
        if ("BIT".equals(jdbcType)) {
            return 7;
        } if ("BINARY".equals(jdbcType)) {
            return 11;
        } if ("VARBINARY".equals(jdbcType)) {
            return 11;
        } if ("LONGVARBINARY".equals(jdbcType)) {
            return 11;
        } if ("BLOB".equals(jdbcType)) {
            return 11;
        } if ("CHAR".equals(jdbcType)) {
            return 9;
        } if ("VARCHAR".equals(jdbcType)) {
            return 9;
        } if ("LONGVARCHAR".equals(jdbcType)) {
            return 9;
        } if ("CLOB".equals(jdbcType)) {
            return 9;
        } if ("TINYINT".equals(jdbcType)) {
            return 0;
        } if ("SMALLINT".equals(jdbcType)) {
            return 1;
        } if ("INTEGER".equals(jdbcType)) {
            return 2;
        } if ("BIGINT".equals(jdbcType)) {
            return 3;
        } if ("NUMERIC".equals(jdbcType)) {
            return 6;
        } if ("DECIMAL".equals(jdbcType)) {
            return 6;
        } if ("REAL".equals(jdbcType)) {
            return 4;
        } if ("FLOAT".equals(jdbcType)) {
            return 4;
        } if ("DOUBLE".equals(jdbcType)) {
            return 5;
        } if ("DATE".equals(jdbcType)) {
            return 10;
        } if ("TIME".equals(jdbcType)) {
            return 10;
        } if ("TIMESTAMP".equals(jdbcType)) {
            return 10;
        } if ("DATETIME".equals(jdbcType)) {
            return 10;
        } 
        
        // String as default
        return 9;
    }
    
    public static final String DISPLAY_TYPE_BYTE        = "byte";
    public static final String DISPLAY_TYPE_SHORT       = "short";
    public static final String DISPLAY_TYPE_INT         = "int";
    public static final String DISPLAY_TYPE_LONG        = "long";
    public static final String DISPLAY_TYPE_FLOAT       = "float";
    public static final String DISPLAY_TYPE_DOUBLE      = "double";
    public static final String DISPLAY_TYPE_BIG_DECIMAL = "BigDecimal";
    public static final String DISPLAY_TYPE_BOOLEAN     = "boolean";
    public static final String DISPLAY_TYPE_CHAR        = "char";
    public static final String DISPLAY_TYPE_STRING      = "String";
    public static final String DISPLAY_TYPE_DATE        = "Date";
    public static final String DISPLAY_TYPE_BYTEARRAY   = "byte[]";
    
    // schema type display name(must match below string format type(DSName))
    // .*\((type)\)
    // .*\((type)\) MyColumn(int)
    /**
     * Maps a schema type display name to a jdbc type.
     * @param dsTypeDispName
     * @return jdbc type
     */
    public static int dsTypeDisplayName2JDBCType(String dsTypeDispName) {
    	// The names must match exactly; "char" has no case here and, like any other unknown name,
    	// returns OTHER.
    	if(dsTypeDispName.equals(DISPLAY_TYPE_BYTE)){
    		return  java.sql.Types.TINYINT; // -6
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_SHORT)){
    		return  java.sql.Types.SMALLINT; // 5
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_INT)){
    		return  java.sql.Types.INTEGER; // 4
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_LONG)){
    		return  java.sql.Types.BIGINT; // -5
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_FLOAT)){
    		return  java.sql.Types.FLOAT; // 6
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_DOUBLE)){
    		return  java.sql.Types.DOUBLE; // 8
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_BIG_DECIMAL)){
    		return  java.sql.Types.DECIMAL; // 3
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_BOOLEAN)){
    		return  java.sql.Types.BIT; // -7
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_STRING)){
    		return  java.sql.Types.VARCHAR; // 12
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_DATE)){
    		return  java.sql.Types.DATE; // 91
    	}if(dsTypeDispName.equals(DISPLAY_TYPE_BYTEARRAY)){
    		return  java.sql.Types.VARBINARY; // -3
    	}
        
        return  java.sql.Types.OTHER; // 1111
    }

    /**
     * This method uses VARCHAR as default. See toJDBCType(,,true)
     * @see toDSNameFromDispName, dsTypeDisplayName2JDBCType, toJDBCType
     */
    public static int toJDBCType(ColumnObject[] columns, String nativeType){
        // With the default set to true, a name that is not found yields VARCHAR and is never
        // parsed as a display name.
        return toJDBCType(columns, nativeType, true);
    } 
    /**
     * Find out corresponding jdbc type from column objects by native or Compat native type.
     * The parameter nativeType can be either schema type display name or native name.
     * If nativeType param is schema type display name, assume this format is 'name(type)'. 
     * Here is the details.
     * [1] search by name(param) and compat native name first to get jdbc type.
     * [2] If fail and defaultVarchar is false, send param to toDSNameFromDispName() to get type that is extracted from display name
     * [3] Then send type name of param to dsTypeDisplayName2JDBCType() to get jdbc type.
     * Otherwise VARCHAR is returned.
     * 
     * @param columns
     * @param nativeOrDispName column name in column object or display name in data store
     * @param defaultVarchar true - return VARCHAR if not found in column objects
     * @return jdbc type. 
     * @see toDSNameFromDispName
     * @see dsTypeDisplayName2JDBCType
     * @see ColumnObject
     * @see TypeConverter.toJDBCType
     */
    public static int toJDBCType(
            ColumnObject[] columns, // column objects
            String nativeOrDispName, // name(param)
            boolean defaultVarchar // false - if not found, derive type from display name
            ) {
        // then search the column object name
        String name;
        String compatNativeName;
        // Matching ignores case, the name is checked before the compat native name, and the first
        // column that matches wins.
        for (ColumnObject column : columns) {
            // A column with a null name throws NullPointerException here; a null compat name is
            // just skipped.
            name = column.getName();
            compatNativeName = column.getCompatNativeName();
            if (name.compareToIgnoreCase(nativeOrDispName) == 0) {
                return column.getJdbcType();
            } 
            // then compat native name
            else if (compatNativeName != null
                    && compatNativeName.compareToIgnoreCase(nativeOrDispName) == 0) {
                return column.getJdbcType();
            }
        }
        
        // derive from display name unless VARCHAR is the default
        if (!defaultVarchar) {
            // no correspondance
            // Get display name and return corresponding jdbc type.
            String dsTypeDispName = TypeConverter
                    .toDSNameFromDispName(nativeOrDispName);
            return dsTypeDisplayName2JDBCType(dsTypeDispName);
        }

        // The VARCHAR code comes from JDBCTypes by name instead of java.sql.Types.
        return JDBCTypes.toInt("VARCHAR");
    } 
    
    public static int nativeToDSType(ColumnObject[] columns, String nativeName){
        // Always uses the VARCHAR default, so an unknown name resolves to DS type 9.
        return toDSType(toJDBCType(columns, nativeName));
    } 
    
    /**
     * @param dsType
     * @return display name of the type
     */
    public static String toDSTypeDisplayName(int dsType) {
        String type;
        // Code 8 and any other number that is not mapped fall back to "String".
        switch(dsType){
            case 0:
                type = DISPLAY_TYPE_BYTE;
                break;
            case 1:
                type = DISPLAY_TYPE_SHORT;
                break;
            case 2:
                type = DISPLAY_TYPE_INT;
                break;
            case 3:
                type = DISPLAY_TYPE_LONG;
                break;
            case 4:
                type = DISPLAY_TYPE_FLOAT;
                break;
            case 5:
                type = DISPLAY_TYPE_DOUBLE;
                break;
            case 6:
                type = DISPLAY_TYPE_BIG_DECIMAL;
                break;
            case 7:
                type = DISPLAY_TYPE_BOOLEAN;
                break;
            case 9:
                type = DISPLAY_TYPE_STRING;
                break;
            case 10:
                type = DISPLAY_TYPE_DATE;
                break;
            case 11:
                type = DISPLAY_TYPE_BYTEARRAY;
                break;
            default:
                type = DISPLAY_TYPE_STRING;
        }
        return type;    
    }
    
    /**
     * Reverse of toDSTypeDisplayName, with the same fallback to 9; a null argument throws
     * NullPointerException.
     */
    public static int toDSTypeFromName(String dsTypeDisplayName) {
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_BYTE)){
            return 0;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_SHORT)){
            return 1;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_INT)){
            return 2;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_LONG)){
            return 3;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_FLOAT)){
            return 4;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_DOUBLE)){
            return 5;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_BIG_DECIMAL)){
            return 6;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_BOOLEAN)){
            return 7;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_STRING)){
            return 9;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_DATE)){
            return 10;
        }
        if(dsTypeDisplayName.equals(DISPLAY_TYPE_BYTEARRAY)){
            return 11;
        }
        
        return 9;
    }

    /**
     * Extract type from display name.
     * 
     * @param dispName - name(type)
     * @return String type in parentheses. if the param does not end with a type in parentheses, IllegalArgumentException is thrown.
     */
    public static String toDSNameFromDispName(String dispName) {
        // use regular expression
        // .*\((String)\) 또는 .*\((boolean)\)
        Pattern pattern = Pattern.compile("^.*\\((.*)\\)");
        Matcher match = pattern.matcher(dispName);
        // The pattern has exactly one group, so groupCount is always 1; only matches() decides the
        // result.
        if (match.matches() && match.groupCount() == 1) {
            return match.group(1);
        } else {
            throw new IllegalArgumentException("Schema type mismatch:"
                    + dispName);
        }
    }
}
