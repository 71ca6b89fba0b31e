/*
 * Turns each generic column type category into a column type string for CREATE TABLE statements.
 * There is one override per category, and each receives the source native type name, length,
 * precision and scale. Most overrides return a fixed name. The NUMERIC, DECIMAL, CHAR, VARCHAR and
 * OTHER mappings choose by precision and scale instead. A single flag set at construction decides
 * whether the source's own CURRENCY, COUNTER and GUID names are kept unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class AccessCreateTableSQLStatementGenerator extends
		CreateTableSQLStatementGeneratorAdapter {

	/**
	 * When false, no mapping reads sourceNativeSQLType, so a null source type name never reaches
	 * equalsIgnoreCase and the name-based passthroughs are skipped.
	 */
	private final boolean dbTypeIsAccess;
	
	public AccessCreateTableSQLStatementGenerator(boolean dbTypeIsAccess) {
		this.dbTypeIsAccess = dbTypeIsAccess;
	}
	
	protected String mapTINYINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale){
		return "BYTE";
	}

	protected String mapNUMERIC2NativeType(String sourceNativeSQLType,
            long columnLength, long columnPrecision, int dataScale) {
		// Whole numbers go to the smallest integer type whose range covers the digit count, and
		// anything else is chosen by precision alone. For example, precision 5 and scale 0 give
		// INTEGER, precision 6 and scale 2 give REAL, and precision 12 and scale 0 give DOUBLE.
		// Precision 0 fails every range check and also gives DOUBLE.
		if(dbTypeIsAccess && sourceNativeSQLType.equalsIgnoreCase("CURRENCY"))
			return "CURRENCY";
        else if (dataScale == 0 && (0 < columnPrecision && columnPrecision <= 4))
            return "SMALLINT";
        else if (dataScale == 0 && (4 < columnPrecision && columnPrecision <= 9))
            return "INTEGER";
        else {
            if (0 < columnPrecision && columnPrecision <= 7)
                return "REAL";
            else
                return "DOUBLE";
        }
    }

	protected String mapDECIMAL2NativeType(String sourceNativeSQLType,
            long columnLength, long columnPrecision, int dataScale) {
		// Uses the same decision chain as the NUMERIC mapping, so both categories produce
		// identical column types for identical inputs.
		if(dbTypeIsAccess && sourceNativeSQLType.equalsIgnoreCase("CURRENCY"))
			return "CURRENCY";
        else if (dataScale == 0 && (0 < columnPrecision && columnPrecision <= 4))
            return "SMALLINT";
        else if (dataScale == 0 && (4 < columnPrecision && columnPrecision <= 9))
            return "INTEGER";
        else {
            if (0 < columnPrecision && columnPrecision <= 7)
                return "REAL";
            else
                return "DOUBLE";
        }
    }

	protected String mapDOUBLE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale){
		return "DOUBLE";
	}

	protected String mapLONGVARCHAR2NativeType(
			String sourceNativeSQLType, long columnLength,
			long columnPrecision, int dataScale) {
		return "LONGCHAR";
	}

	protected String mapSMALLINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "SMALLINT";
	}

	protected String mapINTEGER2NativeType(String sourceNativeSQLType,
            long columnLength, long columnPrecision, int dataScale) {
		if(dbTypeIsAccess && sourceNativeSQLType.equalsIgnoreCase("COUNTER")) {
            // The precision value is placed inside the parentheses as it is, so precision 0 yields
            // COUNTER(0).
            return "COUNTER(" + columnPrecision + ")";
        }
		return "INTEGER";
	}

	protected String mapREAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "REAL";
	}

	protected String mapCHAR2NativeType(String sourceNativeSQLType,
            long columnLength, long columnPrecision, int dataScale) {
        // Precision is the character count here. 255 gives VARCHAR(255), while 256 or any negative
        // value falls through to LONGCHAR. Zero passes the check and gives VARCHAR(0).
        if (0 <= columnPrecision && columnPrecision <= 255)
            return "VARCHAR(" + columnPrecision + ")";
        else
            return "LONGCHAR";
    }

	protected String mapVARCHAR2NativeType(String sourceNativeSQLType,
            long columnLength, long columnPrecision, int dataScale) {
        // Uses the same bounds as the CHAR mapping, so fixed and variable length text columns are
        // created alike.
        if (0 <= columnPrecision && columnPrecision <= 255)
            return "VARCHAR(" + columnPrecision + ")";
        else
            return "LONGCHAR";
    }

	protected String mapBIT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "BIT";
	}

	protected String mapBIGINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "DOUBLE";
	}

	protected String mapBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "LONGBINARY";
	}

	protected String mapBLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "LONGBINARY";
	}

	protected String mapCLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "LONGCHAR";
	}

	protected String mapDATE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}

	protected String mapFLOAT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "Double";
	}

	protected String mapLONGVARBINARY2NativeType(
			String sourceNativeSQLType, long columnLength,
			long columnPrecision, int dataScale) {
		return "LONGBINARY";
	}

	protected String mapVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "LONGBINARY";
	}

	protected String mapOTHER2NativeType(String sourceNativeSQLType,
            long columnLength, long columnPrecision, int dataScale) {
        // Any value other than a passed-through GUID is stored as text, sized by precision with
        // the same 0 to 255 cutoff used for character columns.
        if (dbTypeIsAccess && sourceNativeSQLType.equalsIgnoreCase("GUID")) {
            return "GUID";
        } else {
            if (0 <= columnPrecision && columnPrecision <= 255)
                return "VARCHAR(" + columnPrecision + ")";
            else
                return "LONGCHAR";
        }
    }

	protected String mapTIME2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}

	protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}
}
