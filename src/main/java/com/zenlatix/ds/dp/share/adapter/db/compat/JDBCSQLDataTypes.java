package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.JDBCType;
import java.util.Locale;

/**
 * Converts between the java.sql.Types codes and their names ("VARCHAR", "NUMERIC", ...), the
 * names the compat XML writes in its sqltype attributes.
 */
public final class JDBCSQLDataTypes {

	private JDBCSQLDataTypes() {
	}

	/**
	 * Returns the name of a java.sql.Types code. A code that java.sql.Types does not define (a
	 * driver's own type) is reported as "OTHER", the name JDBC gives to database-specific types.
	 *
	 * @param jdbcType the java.sql.Types code
	 * @return the type name
	 */
	public static String getSQLType(int jdbcType) {
		try {
			// JDBCType.valueOf(int) throws IllegalArgumentException for an unknown code. A known
			// code maps by name, e.g. Types.VARCHAR, 12, gives "VARCHAR".
			return JDBCType.valueOf(jdbcType).getName();
		} catch (IllegalArgumentException e) {
			return JDBCType.OTHER.getName();
		}
	}

	/**
	 * Returns the java.sql.Types code of a type name (case is ignored).
	 *
	 * @param sqlType the type name
	 * @return the java.sql.Types code
	 * @throws DBAdapterSQLException when the name is null or not a java.sql.Types name
	 */
	public static int getSQLTypeInInteger(String sqlType) throws DBAdapterSQLException {
		if (sqlType == null) {
			throw new DBAdapterSQLException("The SQL type is not given.");
		}
		try {
			// Trimming and upper-casing with Locale.ROOT make " varchar " give 12 whatever the
			// default locale is. A blank string matches no constant, so it throws as well.
			return JDBCType.valueOf(sqlType.trim().toUpperCase(Locale.ROOT)).getVendorTypeNumber().intValue();
		} catch (IllegalArgumentException e) {
			throw new DBAdapterSQLException("Unknown SQL type: " + sqlType, e);
		}
	}
}
