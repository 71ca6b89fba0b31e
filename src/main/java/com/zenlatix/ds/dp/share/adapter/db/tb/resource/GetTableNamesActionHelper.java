package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the table names for {@link TBDBAgentGetTableNamesAction} through DatabaseMetaData.getTables,
 * with the lookup settings of the action. For MySQL the database of the connection is the catalog,
 * since its driver lists the tables of every database otherwise.
 */
class GetTableNamesActionHelper {

	private final DBProduct product;

	private GetTableNamesActionHelper(DBProduct product) {
		this.product = product;
	}

	/**
	 * Returns the helper for a database product.
	 *
	 * @param product the product
	 * @return the helper
	 */
	static GetTableNamesActionHelper createHelper(DBProduct product) {
		return new GetTableNamesActionHelper(product);
	}

	/**
	 * Lists the table names.
	 *
	 * @param con the connection
	 * @param searchText text the names must contain; null or empty for the action's own pattern
	 * @param tableLimit the most names to return; 0 gives none, a negative value no limit
	 * @param params the lookup settings of the action
	 * @return the table names, with their schema
	 * @throws SQLException when the metadata cannot be read
	 */
	DBTableName[] getTableNames(Connection con, String searchText, int tableLimit,
			TBDBAgentGetTableNamesAction.DefaultGetTableNamesActionParams params) throws SQLException {
		// A zero limit returns before any metadata call, so no query reaches the database.
		if (tableLimit == 0) {
			return new DBTableName[0];
		}
		DatabaseMetaData dbmd = con.getMetaData();
		String catalog = params.getCatalog();
		// A catalog from the settings always wins. The connection's current database is used only
		// for MySQL, and only when no catalog is set.
		if (catalog == null && product == DBProduct.MYSQL) {
			catalog = con.getCatalog();
		}
		String schemaPattern = params.isUseUserNameForSchemaPattern() ? dbmd.getUserName() : params.getSchemaPattern();
		// The text is wrapped, not escaped: "ord" becomes "%ord%", and any % or _ inside it keeps
		// its wildcard meaning.
		String tableNamePattern = (searchText != null && searchText.length() > 0) ? "%" + searchText + "%"
				: params.getTableNamePattern();
		List<DBTableName> names = new ArrayList<>();
		try (ResultSet tables = dbmd.getTables(catalog, schemaPattern, tableNamePattern, params.getTypes())) {
			// The limit is tested before next(), so no row past the limit is read.
			while ((tableLimit < 0 || names.size() < tableLimit) && tables.next()) {
				// The schema comes from the standard TABLE_SCHEM column, and the name from the
				// column the settings name.
				names.add(new DBTableName(tables.getString("TABLE_SCHEM"), tables.getString(params.getTableNameColumnName())));
			}
		}
		return names.toArray(new DBTableName[names.size()]);
	}
}
