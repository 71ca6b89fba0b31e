/*
 * Provides a concrete generator in which every type mapper rejects its type by throwing
 * UnsupportedJDBCDataTypeException, so genCreateTableSQL on a plain instance fails at the first
 * column it reaches. A subclass can extend it and override only the mappers its target supports,
 * while inheriting the rejection for the rest. Nothing here overrides isNotNull or holds fields,
 * so the base nullability rule and statement assembly apply unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class CreateTableSQLStatementGeneratorAdapter extends CreateTableSQLStatementGenerator{
 
    /**
     * No-argument constructor; the base class sets up no state, so nothing else needs
     * initialising.
     */
    public CreateTableSQLStatementGeneratorAdapter() {
        super();
    }

	/**
	 * Reached when a column's type name equals ARRAY in any letter case. None of the arguments are
	 * read, and the exception leaves genCreateTableSQL before that column's NOT NULL or comma is
	 * appended.
	 */
	@Override
	protected String mapARRAY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, ARRAY, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * An override returning type text for BIGINT would receive columnLength and columnPrecision as
	 * -1 whenever the metadata lacked them.
	 */
	@Override
	protected String mapBIGINT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, BIGINT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * BINARY is tested before BIT in genCreateTableSQL, but because matching is on the whole name,
	 * that order has no effect on which mapper runs.
	 */
	@Override
	protected String mapBINARY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, BINARY, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * The message is joined from two literals with a newline, so a caller printing it sees the
	 * second sentence on its own line.
	 */
	@Override
	protected String mapBIT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, BIT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapBLOB2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, BLOB, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * The thrown class is the one declared by the abstract method, so an override that handles
	 * only some cases can throw it for the others too.
	 */
	@Override
	protected String mapBOOLEAN2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, BOOLEAN, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapCHAR2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL CHAR, ARRAY, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapCLOB2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, CLOB, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapDATE2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, DATE, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * Tested before DATE in genCreateTableSQL; since matches are whole-name, a column typed DATE
	 * never reaches this mapper.
	 */
	@Override
	protected String mapDATALINK2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, DATALINK, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * For DECIMAL and NUMERIC, an override would receive the scale as dataScale, which is 0 when
	 * the metadata was blank or non-numeric, alongside columnPrecision.
	 */
	@Override
	protected String mapDECIMAL2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, DECIMAL, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapDISTINCT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, DISTINCT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapDOUBLE2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, DOUBLE, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapFLOAT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, FLOAT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapINTEGER2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, INTEGER, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * Dispatched for the type name JAVA_OBJECT, with the underscore, even though the method name
	 * leaves it out.
	 */
	@Override
	protected String mapJAVAOBJECT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, JAVA_OBJECT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapLONGVARBINARY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, LONGVARBINARY, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapLONGVARCHAR2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, LONGVARCHAR, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * Reached for the literal type name NULL, not for a column whose type name is missing.
	 */
	@Override
	protected String mapNULL2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, NULL, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapNUMERIC2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, NUMERIC, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * OTHER is matched as a name like any other; names not in the list do not fall back to it but
	 * raise the exception in genCreateTableSQL's final else.
	 */
	@Override
	protected String mapOTHER2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, OTHER, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapREAL2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, REAL, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapREF2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, REF, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapSMALLINT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, SMALLINT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapSTRUCT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, STRUCT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapTIME2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, TIME, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * TIME and TIMESTAMP are separate whole-name matches, so each reaches only its own mapper.
	 */
	@Override
	protected String mapTIMESTAMP2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, TIMESTAMP, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapTINYINT2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, TINYINT, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	@Override
	protected String mapVARBINARY2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, VARBINARY, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}

	/**
	 * Last branch of the dispatch; the rejection thrown by any mapper reaches the caller of
	 * genCreateTableSQL, which declares throws Exception.
	 */
	@Override
	protected String mapVARCHAR2NativeType(String nativeType, long columnLength, long columnPrecision, int dataScale) throws UnsupportedJDBCDataTypeException {
		throw new UnsupportedJDBCDataTypeException("JDBC SQL Type, VARCHAR, is not supported." +
	    "\nCan not be mapped to a native SQL type.");
	}
	
}
