/*
 * Lists table names by handing fixed lookup settings to a helper picked for the connected database
 * product. The constructor packs catalog, schema pattern, user-name flag, table pattern, types and
 * column name into one immutable holder. Each run reads the product name from the connection's
 * metadata, creates the matching helper, and passes it the connection, search text, limit and that
 * holder.
 */
package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class TBDBAgentGetTableNamesAction extends DefaultGetTableNamesAction {

	private final DefaultGetTableNamesActionParams defaultGetTableNamesActionParams;

	TBDBAgentGetTableNamesAction(String catalog, String schemaPattern, boolean useUserNameForSchemaPattern,
			String tableNamePattern, String[] types, String tableNameColumnName) {
		// An empty types array is stored as null rather than as an empty array. The types argument
		// itself must be non-null, or reading its length throws NullPointerException.
		defaultGetTableNamesActionParams = new DefaultGetTableNamesActionParams(catalog, schemaPattern,
				useUserNameForSchemaPattern, tableNamePattern, types.length == 0 ? null : types, tableNameColumnName);
	}

	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText,
			int tableLimit) throws Exception {
		// Both are checked before any metadata is read, so a null fails fast with the argument's
		// name.
		Assert.notNull(resource, "resource");
		Assert.notNull(conf, "conf");

		// The helper is created again on every call from the product name, so one action instance
		// can serve connections to different products.
		GetTableNamesActionHelper helper = GetTableNamesActionHelper
				.createHelper(DBProduct.of(con.getMetaData().getDatabaseProductName()));

		return helper.getTableNames(con, searchText, tableLimit, defaultGetTableNamesActionParams);
	}

	/**
	 * Read-only bundle of the constructor's lookup settings, built once and shared by every run of
	 * the owning action. The getters hand out the stored types array itself.
	 */
	static class DefaultGetTableNamesActionParams {
		private final String catalog;
		private final String schemaPattern;
		private final boolean useUserNameForSchemaPattern;
		private final String tableNamePattern;
		private final String[] types;
		private final String tableNameColumnName;

		DefaultGetTableNamesActionParams(String catalog, String schemaPattern, boolean useUserNameForSchemaPattern,
				String tableNamePattern, String[] types, String tableNameColumnName) {
			this.catalog = catalog;
			this.schemaPattern = schemaPattern;
			this.useUserNameForSchemaPattern = useUserNameForSchemaPattern;
			this.tableNamePattern = tableNamePattern;
			this.types = types;
			this.tableNameColumnName = tableNameColumnName;
		}

		public String getCatalog() {
			return catalog;
		}

		public String getSchemaPattern() {
			return schemaPattern;
		}

		public boolean isUseUserNameForSchemaPattern() {
			return useUserNameForSchemaPattern;
		}

		public String getTableNamePattern() {
			return tableNamePattern;
		}

		public String[] getTypes() {
			return types;
		}

		public String getTableNameColumnName() {
			return tableNameColumnName;
		}
	}
}
