package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import java.util.Locale;

/**
 * The database products the TB DB agent treats apart, told from the JDBC product name.
 */
enum DBProduct {

	/**
	 * MySQL, and MariaDB, which the MySQL driver serves too.
	 */
	MYSQL,

	/**
	 * Any other database.
	 */
	OTHER;

	/**
	 * Tells the product from a database product name (DatabaseMetaData.getDatabaseProductName).
	 *
	 * @param productName the product name; null gives OTHER
	 * @return the product
	 */
	static DBProduct of(String productName) {
		if (productName == null) {
			return OTHER;
		}
		// Locale.ROOT keeps the match independent of the default locale. Under a Turkish locale,
		// "MARIADB" would otherwise lowercase with a dotless i and fail to match.
		String name = productName.toLowerCase(Locale.ROOT);
		if (name.contains("mysql") || name.contains("mariadb")) {
			return MYSQL;
		}
		return OTHER;
	}
}
