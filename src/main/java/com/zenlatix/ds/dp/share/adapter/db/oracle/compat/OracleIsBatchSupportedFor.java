/*
 * Tells the caller whether a source column type may use batched statements. DOUBLE, LONGVARCHAR
 * and CLOB answer false and every other type code answers true; the type name string is not
 * consulted.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultIsBatchSupportedFor;

import java.sql.Types;

final public class OracleIsBatchSupportedFor extends DefaultIsBatchSupportedFor {
	public boolean run(
			int sourceSQLTypeInt, 
			String sourceSQLType)
			throws Exception {

		switch (sourceSQLTypeInt) {
			case Types.DOUBLE:
				return false;

			case Types.LONGVARCHAR:
			case Types.CLOB:
				return false;
		}

		return true;
	}
}
