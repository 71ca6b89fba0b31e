/*
 * Reads JDBC OTHER-typed columns. A PostgreSQL point value becomes the text "(x,y)", with each
 * coordinate in plain decimal and no trailing zeros. A null point gives null, and any other column
 * falls through to the inherited default reader.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql83;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.postgresql.geometric.PGpoint;

/**
 * Provide specific implementation for PostgreSQL OTHER value get.
 */
public class PostgreSQLGetResultValueAction_OTHER extends DefaultGetResultValueAction.OTHER {

	@Override
	public Object run(ResultSet result, ResultSetMetaData meta, int rowID,
			int index, int jdbcType, String columnTypeName, int precision,
			int scale, int nullable, DBResourceImpl resource) throws Exception {
		// Matched case-insensitively on the type name taken from the result metadata.
		if("point".equalsIgnoreCase(meta.getColumnTypeName(index))) //$NON-NLS-1$
		{
			PGpoint point = (PGpoint) result.getObject(index);

			if(point != null)
			{
				// Double.toString gives the short decimal form, not the binary expansion that new
				// BigDecimal(double) would give. For example, x=2.50 prints as 2.5, and y=100.0
				// prints as 100 rather than 1E+2 because toPlainString is used.
				BigDecimal xD = new BigDecimal(Double.toString(point.x));
				BigDecimal yD = new BigDecimal(Double.toString(point.y));
				String x = toStripZeros(xD).toPlainString();
				String y = toStripZeros(yD).toPlainString();
				
				
				StringBuilder sb = new StringBuilder();
				sb.append("("); //$NON-NLS-1$
				sb.append(x);
				sb.append(","); //$NON-NLS-1$
				sb.append(y);
				sb.append(")"); //$NON-NLS-1$
				return sb.toString();
			}
			else
			{
				return null;
			}
		}

		return super.run(result, meta, rowID, index, jdbcType, columnTypeName, precision,
				scale, nullable, resource);
	}

	/**
	 * Returns a BigDecimal stripped of trailing zeros.
	 * 
	 * @param bigD BigDecimal
	 * @return BigDecimal
	 */
	private BigDecimal toStripZeros(BigDecimal bigD) {

		// Any zero, including -0.0 and 0.0 from Double.toString, maps to the scale-0 constant, so
		// it prints as 0.
		if (bigD.compareTo(ZERO) == 0) {
			return ZERO;
		} else {
			return bigD.stripTrailingZeros();
		}
	}

	/**
	 * BigDecimal zero.
	 */
	private static final BigDecimal ZERO = new BigDecimal("0"); //$NON-NLS-1$
}
