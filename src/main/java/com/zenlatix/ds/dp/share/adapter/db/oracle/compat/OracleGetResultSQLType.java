package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultSQLType;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * Gets the native type name to set a value to business objects. This class
 * handles Oracle TIMESTAMP and NUMERIC columns.
 */
public class OracleGetResultSQLType extends DefaultGetResultSQLType {

	/**
	 * @see DefaultGetResultSQLType#run(int, ResultSetMetaData, int, ActionHolder, Connection)
	 */
	public String run(int jdbcType, ResultSetMetaData meta, int index,
			ActionHolder holder, Connection con) throws Exception {
		switch (jdbcType) {
		// -100 is the driver type code used here for Oracle TIMESTAMP; it is not in
		// java.sql.Types.
		case -100: // Oracle TIMESTAMP(-100)
			return "TIMESTAMP"; //$NON-NLS-1$
		case Types.NUMERIC: // NUMERIC(2)
			return handleNumeric(meta, index);
		default:
			return super.run(jdbcType, meta, index, holder, con);
		}
	}

	/**
	 * Gets the native type name for NUMERIC columns from their precision and
	 * scale.
	 * 
	 * @param meta
	 *            The ResultSetMetaData.
	 * @param index
	 *            The column index. 1 based.
	 * @return The native type name.
	 * @exception Exception
	 *                Thrown if the native name could not be created.
	 */
	private String handleNumeric(ResultSetMetaData meta, int index)
			throws Exception {
		int dataPrecision = meta.getPrecision(index);
		int dataScale = meta.getScale(index);
		// Precision 0 with scale 0 means no declared precision or scale, so the column is mapped
		// to DOUBLE.
		if (dataPrecision == 0 && dataScale == 0) { // ignore precision and
												// scale
			return "DOUBLE"; //$NON-NLS-1$
		} else if (dataScale < -84) {
			return "DOUBLE"; //$NON-NLS-1$
		} else if (dataPrecision > 0 && dataPrecision <= 9 && dataScale == 0) { // Integer (fits in int)
		    return "INTEGER"; //$NON-NLS-1$
		} else { // Decimal
		    return "NUMERIC"; //$NON-NLS-1$
		}
	}

}
