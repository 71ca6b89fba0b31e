package com.zenlatix.ds.dp.share.adapter.db.sql;

import java.sql.JDBCType;
import java.util.Locale;

/**
 * Looks up java.sql.Types codes by their names.
 */
public final class JDBCTypes {

	private JDBCTypes() {
	}

	/**
	 * Returns the java.sql.Types code of a type name such as "VARCHAR" (case is ignored).
	 *
	 * @param name the type name
	 * @return the java.sql.Types code
	 * @throws IllegalArgumentException when the name is not a java.sql.Types name
	 */
	public static int toInt(String name) {
		// Locale.ROOT keeps the upper-casing stable under locales such as Turkish, where 'i' maps
		// differently.
		return JDBCType.valueOf(name.trim().toUpperCase(Locale.ROOT)).getVendorTypeNumber().intValue();
	}
}
