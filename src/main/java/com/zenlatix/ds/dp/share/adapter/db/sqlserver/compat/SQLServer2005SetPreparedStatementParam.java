/*
 * Adjusts the default parameter binding for SQL Server 2005: BIGINT values are bound through
 * BigDecimal, and strings are cut to 4000 characters.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.math.BigDecimal;
import java.sql.PreparedStatement;

public final class SQLServer2005SetPreparedStatementParam extends DefaultSetPreparedStatementParam {

    @Override
	protected void setBigint(PreparedStatement pstmt, long rowID, int index, int sqlType, String nativeSQLType, String value) throws Exception {
        // If BigDecimal cannot parse the string returned by toNumberString, it throws
        // NumberFormatException.
        pstmt.setBigDecimal(index, new BigDecimal(DBAdapterUtility.toNumberString(value)));
    }

    @Override
	protected void setString(PreparedStatement pstmt, int index, String value) throws Exception {
        // 4000 자를 넘는 문자열은 잘라서 설정
        if (value.length() > 4000) value = value.substring(0, 4000);
        // For example, a 4500-character value is bound as its first 4000 characters.
        pstmt.setString(index, value);
    }

}
