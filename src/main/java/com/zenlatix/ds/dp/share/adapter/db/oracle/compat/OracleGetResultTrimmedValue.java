package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * GetResultValue class that trims trailing spaces from CHAR values.
 */
public class OracleGetResultTrimmedValue implements Actions.GetResultValue {

    private final Actions.GetResultValue defaultAction;

    /**
     * Returns a new instance on every call rather than a shared one.
     */
    public static OracleGetResultTrimmedValue getInstance() {
        return new OracleGetResultTrimmedValue();
    }

	/**
	 * Constructs an instance.
	 */
    public OracleGetResultTrimmedValue() {
		defaultAction = new DefaultGetResultValue();
	}

	/**
	 * @see Actions.GetResultValue#run(ResultSet, ResultSetMetaData, long, int, int, String, int, long, int, ActionHolder, ResourceConfiguration, Connection)
	 */
    @Override
	public String run(ResultSet result, ResultSetMetaData meta, long rowID,
			int index, int columnType, String nativeSQLType, int scale,
			long precision, int nullable, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		String val;
		switch (columnType) {
		// Only trailing blanks (code 32) are removed; tabs and leading spaces remain. For example,
		// "AB  " becomes "AB", and an all-blank value becomes "".
		case Types.CHAR:
			val = result.getString(index);
			if (val == null) {
				return null;
			}
			int spaceCount = 0;
			char[] charArray = val.toCharArray();
			for (int i = charArray.length - 1; i >= 0; i--) {
				if (charArray[i] != 32) {
					break;
				}
				spaceCount++;
			}
			char[] newCharArray = new char[charArray.length - spaceCount];
			System.arraycopy(charArray, 0, newCharArray, 0, newCharArray.length);
			val = new String(newCharArray);
			return val;
		// DATE and Oracle TIMESTAMP are both read as Timestamp, so DATE values also carry a time
		// part in the text.
		case Types.DATE:
		case -100: // Oracle TIMESTAMP
			Timestamp timestamp = result.getTimestamp(index);
			return (timestamp == null) ? null : timestamp.toString();
		default:
			// All other types go to DefaultGetResultValue.
			return defaultAction.run(result, meta, rowID, index, columnType,
					nativeSQLType, scale, precision, nullable, holder, conf,
					con);
		}
	}

}
