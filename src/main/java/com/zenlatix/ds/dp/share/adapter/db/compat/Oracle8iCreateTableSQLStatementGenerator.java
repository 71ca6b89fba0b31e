/*
 * Passes both constructor strings unchanged to OracleCreateTableSQLStatementGenerator and
 * overrides nothing.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class Oracle8iCreateTableSQLStatementGenerator extends OracleCreateTableSQLStatementGenerator {

	public Oracle8iCreateTableSQLStatementGenerator(String sdt, String tdt) {
		super(sdt, tdt);
	}
}
