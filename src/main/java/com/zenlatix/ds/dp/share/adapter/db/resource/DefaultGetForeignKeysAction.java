/*
 * Lists the foreign keys that one table imports, using DatabaseMetaData.getImportedKeys, and
 * collects them into a ForeignKeys object. Catalog lookup, schema lookup and table-name
 * normalization come from other actions held by the resource's factory, so each database adapter
 * can replace those steps without changing the loop. getForeignKeyName and getSchemaName are
 * protected hooks for the same purpose. The result set is closed on every path, while the
 * connection stays with the caller.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class DefaultGetForeignKeysAction implements Actions.GetForeignKeys {
	/**
	 * Unlike the other column labels, this one is an instance field and not final, so a subclass
	 * can assign a different label for the primary table's schema.
	 */
	protected String KEY_PKTABLE_SCHEM = "PKTABLE_SCHEM";
	
	protected static final String KEY_PK_NAME = "PK_NAME";
	protected static final String KEY_FKCOLUMN_NAME = "FKCOLUMN_NAME";
	protected static final String KEY_FKTABLE_NAME = "FKTABLE_NAME";
	protected static final String KEY_PKCOLUMN_NAME = "PKCOLUMN_NAME";
	protected static final String KEY_PKTABLE_NAME = "PKTABLE_NAME";
	protected static final String KEY_FK_NAME = "FK_NAME";


	@Override
	public ForeignKeys run(Connection con, DBResourceImpl resource, 
			ResourceConfiguration conf, String tableName) throws Exception {
		DBResourceFactoryImpl holder = resource.getFactory();
		ResultSet importedKeysResultSet = null;

		try {
			DatabaseMetaData dbmd = con.getMetaData();
			ForeignKeys fKeys = new ForeignKeys();
			String catalog = holder.getGetDatabaseCatalogAction().run(con, resource, conf);
			String schemaName = getSchemaName(holder, con, resource, conf, tableName);

			// The table name goes through three steps: escape characters are removed, then
			// DBAdapterUtility strips any schema prefix, then the factory's action uppercases it
			// where needed. The schema itself is passed separately as schemaName.
			importedKeysResultSet = dbmd.getImportedKeys(catalog, schemaName, holder.getUppercaseTableNameIfNecessaryAction().run(
					DBAdapterUtility.removeSchemaName(resource.getFactory().getEscapeTableNameAction().removeEscapeString(tableName))));

			String foreignKeyName = null;
			String primaryKeyName = null;


			// Each row describes one column pair, so a key over several columns gives several add
			// calls that share the same foreignKeyName.
			while (importedKeysResultSet.next()) {
				String primaryTableSchema = importedKeysResultSet.getString(KEY_PKTABLE_SCHEM);
				String primaryTableName = importedKeysResultSet.getString(KEY_PKTABLE_NAME);
				String primaryColumnName = importedKeysResultSet.getString(KEY_PKCOLUMN_NAME);
				String foreignKeyTableName = importedKeysResultSet.getString(KEY_FKTABLE_NAME);
				String foreignKeyColumnName = importedKeysResultSet.getString(KEY_FKCOLUMN_NAME);

				foreignKeyName = getForeignKeyName(importedKeysResultSet);

				// A missing key name becomes "Unknown", so every entry carries a name.
				if (foreignKeyName == null)
					foreignKeyName = "Unknown";

				primaryKeyName = importedKeysResultSet.getString(KEY_PK_NAME);

				if (primaryKeyName == null)
					primaryKeyName = "Unknown";

				fKeys.add(foreignKeyName, foreignKeyColumnName, foreignKeyTableName, primaryKeyName, primaryColumnName, primaryTableName, primaryTableSchema);
			}

			return fKeys;
		} finally {
			if (importedKeysResultSet != null)
				importedKeysResultSet.close();
		}
	}


	/**
	 * A hook so a subclass can read the foreign key name from another column or compute it.
	 */
	protected String getForeignKeyName(ResultSet importedKeysResultSet) throws Exception {
		return importedKeysResultSet.getString(KEY_FK_NAME);
	}

	/**
	 * A hook that by default asks the factory's schema action; a subclass can supply the schema
	 * another way.
	 */
	protected String getSchemaName(DBResourceFactoryImpl holder, Connection con, DBResourceImpl resource, 
			ResourceConfiguration conf, String tableName) throws Exception {
		return holder.getGetSchemaAction().run(con, resource, conf, tableName);
	}
}
