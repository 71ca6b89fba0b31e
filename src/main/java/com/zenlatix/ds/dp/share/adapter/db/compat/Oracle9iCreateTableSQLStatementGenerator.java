package com.zenlatix.ds.dp.share.adapter.db.compat;

public class Oracle9iCreateTableSQLStatementGenerator extends OracleCreateTableSQLStatementGenerator {

	/**
	 * Maps DATE to DATE only when source and target are the same DB type; every other timestamp
	 * source maps to TIMESTAMP.
	 */
	protected String mapTIMESTAMP2NativeType(String sourceNativeType, long columnLength, long columnPrecision, int dataScale) throws UnsupportedJDBCDataTypeException {
		// between the same source and target DB type, keep the Oracle DATE type as DATE
		if(isSameDBType() && (sourceNativeType != null && sourceNativeType.equalsIgnoreCase("DATE"))) {
			return "DATE";
		} //end of if 
		
		return "TIMESTAMP";
		
	}

	public Oracle9iCreateTableSQLStatementGenerator(String sdt, String tdt) {
		super(sdt, tdt);
	}
}
