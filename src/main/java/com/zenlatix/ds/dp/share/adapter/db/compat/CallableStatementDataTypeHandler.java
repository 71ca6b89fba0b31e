/*
 * Reads the out parameters of a JDBC callable statement as string-valued DBResult objects, and
 * registers those out parameters before the statement runs. Before execution, registerOutParameter
 * walks the parameter list from ExecuteCallableStatementProperties and turns each out parameter's
 * type name into a java.sql.Types code, through one protected registerOut4 hook per type. After
 * execution, getDataInDBResultForm sends a Types code to one protected reader per type. Each
 * reader fetches the value, makes it a String (through the shared converter for non-character
 * types) and wraps it with a label built from the statement and the index. Both entry points are
 * final, so subclasses change behaviour only by overriding the hooks; type codes or names with no
 * hook fall to getDBSpecificDataInDBResultForm or registerOut4UnknowJDBCType, which throw by
 * default.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The class declares no abstract method, yet it is abstract, so it is used only through a
 * subclass; an empty subclass gets every default below.
 */
public abstract class CallableStatementDataTypeHandler {
	
    /**
     * Obtained once per handler instance, when the instance is built, and shared by every reader
     * that needs a non-string conversion.
     */
    private final DBData2StringConverter converter = DBDataNStringConverterFactory.getDBData2StringConverter();	
	
    /**
     * Stays null until the first getDataInDBResultForm call and afterwards holds the connection of
     * the latest call. Nothing in this class reads it, so it exists for readers that subclasses
     * override.
     */
    protected DatabaseConnection con = null;
	
	/**
	 * Reads the out parameter at the given index and wraps it in a DBResult, dispatching on the JDBC type code.
	 * @param con -A Database Connection to the right database
	 */
	public final DBResult getDataInDBResultForm(
		DBCallableStatement dbCstmt, String nativeSQLType, int jdbcType, int index,
		DatabaseConnection con) throws UnsupportedJDBCDataTypeException,DBAdapterSQLException {
			
		// Assigned before the dispatch so that an overridden reader sees the connection of the
		// current call, not that of an earlier one.
		this.con = con;
		// ALL JDBC DATA TYPES
		if (jdbcType == Types.ARRAY) {
			return getARRAYInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.BIGINT) {
			return getBIGINTInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.BINARY) {
			return getBINARYInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.BIT) {
			return getBITInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.BLOB) {
			return getBLOBInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.BOOLEAN) {
			return getBOOLEANInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.CHAR) {
			return getCHARInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.CLOB) {
			return getCLOBInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.DATALINK) {
			return getDATALINKInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.DATE) {
			return getDATEInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.DECIMAL) {
			return getDECIMALInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.DISTINCT) {
			return getDISTINCTInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.DOUBLE) {
			return getDOUBLEInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.FLOAT) {
			return getFLOATInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.INTEGER) {
			return getINTEGERInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.JAVA_OBJECT) {
			return getJAVA_OBJECTInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.LONGVARBINARY) {
			return getLONGVARBINARYInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.LONGVARCHAR) {
			return getLONGVARCHARInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.NULL) {
			return getNULLInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.NUMERIC) {
			return getNUMERICInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.OTHER) {
			return getOTHERInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.REAL) {
			return getREALInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.REF) {
			return getREFInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.SMALLINT) {
			return getSMALLINTInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.STRUCT) {
			return getSTRUCTInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.TIME) {
			return getTIMEInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.TIMESTAMP) {
			return getTIMESTAMPInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.TINYINT) {
			return getTINYINTInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.VARBINARY) {
			return getVARBINARYInDBResultForm(dbCstmt, nativeSQLType, index);

		} else if (jdbcType == Types.VARCHAR) {
			return getVARCHARInDBResultForm(dbCstmt, nativeSQLType, index);
			// THE DB specific data type, like XMLTYPE, INTERVAL, TIMESTAMP WITH TIME ZON etc
		} else {
			// Any code not matched above ends here, for example a vendor code for a timezone-aware
			// timestamp. Unlike the typed readers, this hook gets no statement object, only the
			// code, the native name and the index.
			return getDBSpecificDataInDBResultForm(jdbcType, nativeSQLType, index);
		}

	}

	/**
	 * Receives the data of the DB-specific types, like INTERVAL, XMLTYPE, TIMESTAMP WITH TIME ZON etc.
	 * This is a default implementation. Override this method in a DB-specific subclass to get an user-friendly message.
	 *  @param jdbcType -The JDBC type code 
	 *  @param nativeSQLType -The native SQL type name indicates the DB specific data type, like INTERVAL, XMLTYPE etc.
	 * @param index -The parameter index in the callable statement. Starts at 1.
	 * @return DBResult -A DBResult object that contains result and the meta data about the result
	 * @throws UnsupportedJDBCDataTypeException -If this method is not overriden and no more suitable conversion is avaiable for
	 * the data type specified by nativeSQLType
	 * @throws DBAdapterSQLException
	 */
	protected DBResult getDBSpecificDataInDBResultForm(
		int jdbcType,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException {
		// With a native type name of XMLTYPE, the message names XMLTYPE followed by the numeric
		// code, so an unsupported vendor type can be identified from the log.
		throw new UnsupportedJDBCDataTypeException(
			"This DB specific data type is not supported."
				+ "The native SQL data type is:"
				+ nativeSQLType
				+ ", The type code is: "
				+ jdbcType);
	}
	
	
	/**
	 * The string from getString is passed through as-is, with no converter call. Because the catch
	 * takes every Exception, runtime failures are wrapped in DBAdapterSQLException as well as SQL
	 * errors.
	 */
	protected DBResult getVARCHARInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=dbCstmt.getString(index);
			// The third argument is the statement's string form with the index appended; index 2
			// gives a label ending in "[2]". The last argument is the fixed JDBC type name, which
			// can differ from the native name supplied by the caller.
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"VARCHAR");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a String from the CallableStatment.",e);
		}
	}
	
	/**
	 * Fetches the whole value as a byte array; how the bytes turn into text is left to
	 * byteArray2String.
	 */
	protected DBResult getVARBINARYInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			//TODO Check the implementaion of the stringValue, perhaps the byte array can be appended in a streaming manner.
			String strValue=converter.byteArray2String(dbCstmt.getBytes(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"VARBINARY");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a VARBINARY data from the CallableStatment.",e);
		}
	}
	
	/**
	 * An int covers the whole TINYINT range, so getInt is enough, and integer2String is shared
	 * with SMALLINT, INTEGER and BIT.
	 */
	protected DBResult getTINYINTInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.integer2String(dbCstmt.getInt(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"TINYINT");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a TINYINT data from the CallableStatment.",e);
		}
	}
	
	/**
	 * The Timestamp from getTimestamp goes to timestamp2String, the same conversion the DATE
	 * reader uses.
	 */
	protected DBResult getTIMESTAMPInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.timestamp2String(dbCstmt.getTimestamp(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"TIMESTAMP");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a TIMESTAMP data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Uses getTime and time2String, so only a time of day reaches the converter.
	 */
	protected DBResult getTIMEInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.time2String(dbCstmt.getTime(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"TIME");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a TIME data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Throws without touching the statement. registerOut4STRUCT still registers STRUCT parameters,
	 * so the call itself can run and only this read fails unless a subclass overrides it.
	 */
	protected DBResult getSTRUCTInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		throw new UnsupportedJDBCDataTypeException("data type, STRUCT is not supported.");
	}
	
	/**
	 * Read with getInt like TINYINT; the label "SMALLINT" is the only difference in the result.
	 */
	protected DBResult getSMALLINTInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.integer2String(dbCstmt.getInt(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"SMALLINT");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a SMALLINT data from the CallableStatment.",e);
		}
	}

	/**
	 * No read is attempted. A REF out parameter is accepted at registration and rejected only
	 * here.
	 */
	protected DBResult getREFInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		throw new UnsupportedJDBCDataTypeException("data type, REF is not supported.");
	}
	
	/**
	 * REAL is read as a BigDecimal instead of a float, so it goes through bigDecimal2String like
	 * NUMERIC, DECIMAL and BIGINT.
	 */
	protected DBResult getREALInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.bigDecimal2String(dbCstmt.getBigDecimal(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"REAL");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a REAL data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Types.OTHER is where many drivers put vendor types, but by default this reader refuses it
	 * rather than deferring to getDBSpecificDataInDBResultForm.
	 */
	protected DBResult getOTHERInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		throw new UnsupportedJDBCDataTypeException("data type, OTHER is not supported.");
	}
		
	/**
	 * getBigDecimal keeps the full precision and scale of the value for bigDecimal2String.
	 */
	protected DBResult getNUMERICInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.bigDecimal2String(dbCstmt.getBigDecimal(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"NUMERIC");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a NUMERIC data from the CallableStatment.",e);
		}
		
	}
	
	/**
	 * Types.NULL is rejected before any value is read.
	 */
	protected DBResult getNULLInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		throw new UnsupportedJDBCDataTypeException("data type, NULL is not supported.");
	}
	
	/**
	 * Handled exactly like VARCHAR, through getString; only the label differs.
	 */
	protected DBResult getLONGVARCHARInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=dbCstmt.getString(index);
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"LONGVARCHAR");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a LONGVARCHAR data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Same path as BINARY and VARBINARY, byte array into byteArray2String, so the full value is
	 * held in memory before conversion.
	 */
	protected DBResult getLONGVARBINARYInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.byteArray2String(dbCstmt.getBytes(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"LONGVARBINARY");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a LONGVARBINARY data from the CallableStatment.",e);
		}
	}
	
	/**
	 * This throws clause leaves out DBAdapterSQLException, so an override can't throw that checked
	 * exception either.
	 */
	protected DBResult getJAVA_OBJECTInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException{
		throw new UnsupportedJDBCDataTypeException("data type, JAVA_OBJECT is not supported.");
	}
	
	/**
	 * getInt matches INTEGER's 32-bit range; integer2String makes the text.
	 */
	protected DBResult getINTEGERInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.integer2String(dbCstmt.getInt(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"INTEGER");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a INTEGER data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Shares double2String with DOUBLE; only the "FLOAT" label differs.
	 */
	protected DBResult getFLOATInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			// FLOAT is double precision, so it is read with getDouble. getDouble returns 0 for an
			// SQL NULL. The same holds for getBoolean (false) in the readers below.
			String strValue=converter.double2String(dbCstmt.getDouble(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"FLOAT");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a FLOAT data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Read through getDouble; a value with more digits than a double holds comes back rounded
	 * before conversion.
	 */
	protected DBResult getDOUBLEInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.double2String(dbCstmt.getDouble(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"DOUBLE");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a DOUBLE data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Like JAVA_OBJECT, its throws clause lists only UnsupportedJDBCDataTypeException, which
	 * narrows what overrides may throw.
	 */
	protected DBResult getDISTINCTInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException{
		throw new UnsupportedJDBCDataTypeException("data type, DISTINCT is not supported.");
	}
	
	/**
	 * Same BigDecimal path as NUMERIC.
	 */
	protected DBResult getDECIMALInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.bigDecimal2String(dbCstmt.getBigDecimal(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"DECIMAL");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a DECIMAL data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Read with getTimestamp rather than getDate, so any time part the driver supplies reaches
	 * timestamp2String; the label still says "DATE".
	 */
	protected DBResult getDATEInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.timestamp2String(dbCstmt.getTimestamp(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"DATE");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a DATE data from the CallableStatment.",e);
		}
	}
	
	/**
	 * getURL returns a java.net.URL, and url2String makes it text. A driver that can't build a URL
	 * from the value fails here, and the failure is wrapped.
	 */
	protected DBResult getDATALINKInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.url2String(dbCstmt.getURL(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"DATALINK");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a DATALINK data from the CallableStatment.",e);
		}
	}
	
	/**
	 * The full CLOB ends up in a single String, so very large values are held in memory at once.
	 */
	protected DBResult getCLOBInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			// This value is read through getString, the same path as the other character types.
			String strValue=dbCstmt.getString(index);
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"CLOB");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a CLOB data from the CallableStatment.",e);
		}
	}
	
	/**
	 * The string is not trimmed, so any padding the driver returns for a fixed-length CHAR stays
	 * in the result.
	 */
	protected DBResult getCHARInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=dbCstmt.getString(index);
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"CHAR");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a CHAR data from the CallableStatment.",e);
		}
	}
	
	/**
	 * The primitive boolean from getBoolean goes to boolean2String.
	 */
	protected DBResult getBOOLEANInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.boolean2String(dbCstmt.getBoolean(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"BOOLEAN");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a BOOLEAN data from the CallableStatment.",e);
		}
	}
	
	/**
	 * The Blob handle from getBlob goes to blob2String, which decides how the content becomes
	 * text.
	 */
	protected DBResult getBLOBInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType, 
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.blob2String(dbCstmt.getBlob(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"BLOB");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a BLOB data from the CallableStatment.",e);
		}
	}
	
	/**
	 * BIT is read with getInt, not getBoolean, so it is turned into text through integer2String
	 * like the numeric types.
	 */
	protected DBResult getBITInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{	
			String strValue=converter.integer2String(dbCstmt.getInt(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"BIT");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a BIT data from the CallableStatment.",e);
		}
	}
	
	/**
	 * Same byte-array path as VARBINARY and LONGVARBINARY.
	 */
	protected DBResult getBINARYInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index)
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{	
			String strValue=converter.byteArray2String(dbCstmt.getBytes(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"BINARY");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a BINARY data from the CallableStatment.",e);
		}
	}
	
	/**
	 * BIGINT is read as a BigDecimal because its 64-bit range exceeds an int; getInt could not
	 * hold all its values.
	 */
	protected DBResult getBIGINTInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		try{
			String strValue=converter.bigDecimal2String(dbCstmt.getBigDecimal(index));
			return new BaseDBCallableResult(strValue,false,dbCstmt.getStatement()+"["+index+"]",nativeSQLType,"BIGINT");
		}catch(Exception e){
			throw new DBAdapterSQLException("Failed to retrieve a BIGINT data from the CallableStatment.",e);
		}
	}
	/**
	 * Refused by default, though registerOut4ARRAY registers ARRAY out parameters.
	 */
	protected DBResult getARRAYInDBResultForm(
		DBCallableStatement dbCstmt,
		String nativeSQLType,
		int index) 
		throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		throw new UnsupportedJDBCDataTypeException("data type, Array is not supported.");
	}
	
	
	/**
	 * Must run after the statement is prepared and before it is executed, since JDBC requires out
	 * parameters to be registered first. Parameters whose isOut is false are skipped but still
	 * count toward positions.
	 */
	public final void registerOutParameter(ExecuteCallableStatementProperties props,CallableStatement csStat)
											throws UnsupportedJDBCDataTypeException,DBAdapterSQLException{
		ExecuteCallableStatementProperties.Parameter[] paramArray =props.getParameters();
		// JDBC indexes parameters from 1, so array slot i is registered at i+1. Example: with
		// three parameters where only slot 1 is out and typed "integer", registerOut4INTEGER is
		// called with index 2.
		for (int i=0;i<paramArray.length;i++){
			if(paramArray[i].isOut() ){
				String strType=paramArray[i].getType();
				String nativeSQLType=paramArray[i].getParameterNativeSQLType();
				// Matching ignores case, so "varchar" and "VARCHAR" pick the same hook. A null
				// type name throws NullPointerException here, before any hook runs.
				if(strType.equalsIgnoreCase("ARRAY")){
					this.registerOut4ARRAY(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("BIGINT")){
					this.registerOut4BIGINT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("BINARY")){
					this.registerOut4BINARY(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("BIT")){
					this.registerOut4BIT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("BLOB")){	
					this.registerOut4BLOB(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("BOOLEAN")){
					this.registerOut4BOOLEAN(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("CHAR")){
					this.registerOut4CHAR(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("CLOB")){
					this.registerOut4CLOB(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("DATALINK")){
					this.registerOut4DATALINK(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("DATE")){
					this.registerOut4DATE(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("DECIMAL")){
					this.registerOut4DECIMAL(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("DISTINCT")){
					this.registerOut4DISTINCT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("DOUBLE")){
					this.registerOut4DOUBLE(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("FLOAT")){
					this.registerOut4FLOAT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("INTEGER")){
					this.registerOut4INTEGER(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("JAVA_OBJECT")){
					this.registerOut4JAVA_OBJECT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("LONGVARBINARY")){
					this.registerOut4LONGVARBINARY(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("LONGVARCHAR")){
					this.registerOut4LONGVARCHAR(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("NULL")){
					this.registerOut4NULL(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("NUMERIC")){
					this.registerOut4NUMERIC(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("OTHER")){
					this.registerOut4OTHER(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("REAL")){
					this.registerOut4REAL(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("REF")){
					this.registerOut4REF(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("SMALLINT")){
					this.registerOut4SMALLINT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("STRUCT")){
					this.registerOut4STRUCT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("TIME")){
					this.registerOut4TIME(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("TIMESTAMP")){
					this.registerOut4TIMESTAMP(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("TINYINT")){
					this.registerOut4TINYINT(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("VARBINARY")){
					this.registerOut4VARBINARY(i+1,nativeSQLType,csStat);
				}else if (strType.equalsIgnoreCase("VARCHAR")){
					this.registerOut4VARCHAR(i+1,nativeSQLType,csStat);
				}else {
					// The raw type name is passed on as well, so a subclass can register vendor
					// type names that the branches above don't know.
					this.registerOut4UnknowJDBCType(i+1,strType,nativeSQLType,csStat);
				}
			}
		}
	}
	
	/**
	 * By default any unrecognised type name fails the whole registration with
	 * DBAdapterSQLException, not UnsupportedJDBCDataTypeException.
	 */
	protected void registerOut4UnknowJDBCType(int index,String strType,String nativeSQLType,
											CallableStatement csStat) throws DBAdapterSQLException{
		throw new DBAdapterSQLException("Unspported JDBC Type: "+strType+" The navive SQL type is: "+nativeSQLType);
	}
	
	/**
	 * Each registerOut4 hook follows this pattern: register the matching Types constant at the
	 * index, and turn a SQLException into DBAdapterSQLException through makeDBAdapterSQLException.
	 * A subclass overrides a hook to register a vendor code instead.
	 */
	protected void registerOut4VARCHAR(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.VARCHAR);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("VARCHAR",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Same pattern, registering Types.VARBINARY.
	 */
	protected void registerOut4VARBINARY(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.VARBINARY);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("VARBINARY",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.TINYINT; the value is later read with getInt.
	 */
	protected void registerOut4TINYINT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.TINYINT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("TINYINT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.TIMESTAMP; the reader uses getTimestamp.
	 */
	protected void registerOut4TIMESTAMP(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.TIMESTAMP);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("TIMESTAMP",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.TIME to match the getTime reader.
	 */
	protected void registerOut4TIME(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.TIME);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("TIME",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registration succeeds here even though the default STRUCT reader throws.
	 */
	protected void registerOut4STRUCT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.STRUCT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("STRUCT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.SMALLINT.
	 */
	protected void registerOut4SMALLINT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.SMALLINT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("SMALLINT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.REF; the default reader still rejects REF.
	 */
	protected void registerOut4REF(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.REF);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("REF",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.REAL, while the reader fetches the value as a BigDecimal.
	 */
	protected void registerOut4REAL(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.REAL);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("REAL",nativeSQLType,index,e);
		}
	}
	
	/**
	 * This hook alone also declares UnsupportedJDBCDataTypeException, so an override may refuse
	 * OTHER at registration; registerOutParameter already declares it.
	 */
	protected void registerOut4OTHER(int index,String nativeSQLType,CallableStatement csStat) 
						throws DBAdapterSQLException,UnsupportedJDBCDataTypeException{
		try{
			csStat.registerOutParameter(index,Types.OTHER);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("OTHER",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.NUMERIC.
	 */
	protected void registerOut4NUMERIC(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.NUMERIC);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("NUMERIC",nativeSQLType,index,e);
		}
	}

	/**
	 * Registers Types.NULL; whether a driver accepts that code is up to the driver, and any
	 * SQLException is wrapped.
	 */
	protected void registerOut4NULL(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.NULL);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("NULL",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.LONGVARCHAR.
	 */
	protected void registerOut4LONGVARCHAR(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.LONGVARCHAR);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("LONGVARCHAR",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.LONGVARBINARY.
	 */
	protected void registerOut4LONGVARBINARY(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.LONGVARBINARY);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("LONGVARBINARY",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.JAVA_OBJECT; reading it later throws by default.
	 */
	protected void registerOut4JAVA_OBJECT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.JAVA_OBJECT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("JAVA_OBJECT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.INTEGER.
	 */
	protected void registerOut4INTEGER(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.INTEGER);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("INTEGER",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.FLOAT, read back with getDouble.
	 */
	protected void registerOut4FLOAT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.FLOAT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("FLOAT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.DOUBLE.
	 */
	protected void registerOut4DOUBLE(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.DOUBLE);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("DOUBLE",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.DISTINCT; reading it later throws by default.
	 */
	protected void registerOut4DISTINCT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.DISTINCT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("DISTINCT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.DECIMAL.
	 */
	protected void registerOut4DECIMAL(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.DECIMAL);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("DECIMAL",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.DATE, although the reader fetches the value through getTimestamp.
	 */
	protected void registerOut4DATE(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.DATE);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("DATE",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.DATALINK.
	 */
	protected void registerOut4DATALINK(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.DATALINK);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("DATALINK",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.CLOB.
	 */
	protected void registerOut4CLOB(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.CLOB);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("CLOB",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.CHAR.
	 */
	protected void registerOut4CHAR(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.CHAR);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("CHAR",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.BOOLEAN.
	 */
	protected void registerOut4BOOLEAN(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{	
			csStat.registerOutParameter(index,Types.BOOLEAN);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("BOOLEAN",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.BLOB.
	 */
	protected void registerOut4BLOB(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.BLOB);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("BLOB",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Registers Types.BIT, read back with getInt.
	 */
	protected void registerOut4BIT(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.BIT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("BIT",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Private, unlike every other registerOut4 hook, so subclasses can't replace how BINARY is
	 * registered.
	 */
	private void registerOut4BINARY(int index,String nativeSQLType,CallableStatement csStat) throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(index,Types.BINARY);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("BINARY",nativeSQLType,index,e);
		}
	}
	
	/**
	 * The parameter i plays the same role as index in the other hooks: the 1-based JDBC position.
	 */
	protected void registerOut4BIGINT(int i,String nativeSQLType,CallableStatement csStat)
	                       throws DBAdapterSQLException{
		try{
			csStat.registerOutParameter(i,Types.BIGINT);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("BIGINT",nativeSQLType,i,e);
		}
	}
	
	/**
	 * Registers Types.ARRAY; the default ARRAY reader refuses the value later.
	 */
	protected void registerOut4ARRAY(int index,String nativeSQLType,CallableStatement csStatement) throws DBAdapterSQLException{
		try{
			csStatement.registerOutParameter(index,Types.ARRAY);
		}catch(SQLException e){
			throw makeDBAdapterSQLException("ARRAY",nativeSQLType,index,e);
		}
	}
	
	/**
	 * Returns the exception rather than throwing it, so each catch block can write a throw and the
	 * compiler sees that the block ends. The message joins the JDBC type name, native type and
	 * index with no separators between the parts, so a log search must use the exact text, for
	 * example "jdbcType is:VARCHARnativeSQl Type: ".
	 */
	private DBAdapterSQLException makeDBAdapterSQLException(
		String jdbcType,
		String nativeSQLType,
		int index,
		SQLException e){
		return new DBAdapterSQLException(
			"Failed to register a callable statement a out parameter."
				+ "\nThe jdbcType is:"
				+ jdbcType
				+ "nativeSQl Type: "
				+ nativeSQLType
				+ "out parameter index:"
				+ index,
			e);
	}
	
}
