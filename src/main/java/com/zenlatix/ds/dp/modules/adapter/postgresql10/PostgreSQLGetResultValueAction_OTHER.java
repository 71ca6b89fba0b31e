/*
 * Reads a JDBC OTHER-typed result column, turning a PostgreSQL point into the text "(x,y)" and
 * handing every other column type back to the inherited default reader. Coordinates go through
 * Double.toString and BigDecimal, so the text drops trailing zeros and never uses exponent
 * notation.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql10;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.postgresql.geometric.PGpoint;

public class PostgreSQLGetResultValueAction_OTHER extends DefaultGetResultValueAction.OTHER
{
	@Override
	public Object run (ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception
	{
		if ("point".equalsIgnoreCase (meta.getColumnTypeName (index)))
		{
			PGpoint pgPoint = (PGpoint) result.getObject (index);
			if (pgPoint != null)
			{
				// Double.toString gives the shortest decimal for the double, so 100.0 becomes
				// "100.0"; stripping and toPlainString then yield "100" rather than "1E+2".
				BigDecimal x = new BigDecimal (Double.toString (pgPoint.x));
				BigDecimal y = new BigDecimal (Double.toString (pgPoint.y));
				String Xs = toStripZeros (x).toPlainString();
				String Ys = toStripZeros (y).toPlainString();
				StringBuilder buf = new StringBuilder();
				buf.append ("(");
				buf.append (Xs);
				buf.append (",");
				buf.append (Ys);
				buf.append (")");

				return buf.toString();
			}
			else
			{
				return null;
			}

		}
		else
		{
			// Type 포인트와 아닌 다른 컬럼 타입 처리.
			return super.run (result, meta, rowID, index, jdbcType, nativeType, precision, scale, nullable, resource);
		}
	}

	private BigDecimal toStripZeros (BigDecimal someBigDecimal)
	{
		// Zero is handled separately so that 0.0 always prints as "0".
		if (someBigDecimal.compareTo (BigDecimal.ZERO) == 0)
		{
			return BigDecimal.ZERO;
		}
		return someBigDecimal.stripTrailingZeros();
	}
}
