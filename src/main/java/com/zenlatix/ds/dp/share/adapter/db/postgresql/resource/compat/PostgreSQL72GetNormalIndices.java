/*
 * Lists the indices of one table by querying the PostgreSQL system catalogs directly and collects
 * them into a NormalIndices result. The query joins the table and index entries of pg_class
 * through pg_index, takes the index columns from pg_attribute and the access method from pg_am,
 * and yields one row per index column. Each row is added with its index name, column name,
 * non-unique flag, numeric type code and table name, in the order the query sorts them.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.NormalIndices;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PostgreSQL72GetNormalIndices implements Actions.GetNormalIndices {

	/**
	 * These aliases name the SQL output columns and are also the keys used to read each row. The
	 * ORDER BY clause spells three of them as literals, so a rename must change those too.
	 */
	private static final String INDEX_NAME = "INDEX_NAME";

	private static final String NON_UNIQUE = "NON_UNIQUE";

	private static final String COLUMN_NAME = "COLUMN_NAME";

	private static final String TYPE = "TYPE";

	private static final String TABLE_NAME = "TABLE_NAME";

	public NormalIndices run(String tableName, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		NormalIndices ret = new NormalIndices();
		PreparedStatement st = null;
		try {

			StringBuffer sb = new StringBuffer(); // for create SQL.

			sb.append("SELECT"); //$NON-NLS-1$

			sb.append(" ci.relname AS ").append(INDEX_NAME).append(","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$

			sb.append(" NOT i.indisunique AS ").append(NON_UNIQUE).append(","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$

			// The type code is 1 for a clustered index, otherwise 2 when the access method is
			// hash, otherwise 3; a non-clustered btree index, for example, gets 3.
			sb.append(" CASE i.indisclustered "); //$NON-NLS-1$

			sb.append(" WHEN true THEN ").append(1); //$NON-NLS-1$ 

			sb.append(" ELSE CASE am.amname "); //$NON-NLS-1$	

			sb.append(" WHEN 'hash' THEN ").append(2); //$NON-NLS-1$

			sb.append(" ELSE ").append(3); // tableIndexOther //$NON-NLS-1$

			sb.append(" END "); //$NON-NLS-1$

			sb.append(" END AS ").append(TYPE).append(","); //$NON-NLS-1$ //$NON-NLS-2$

			sb.append(" a.attname AS ").append(COLUMN_NAME).append(","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$

			sb.append(" ct.relname AS ").append(TABLE_NAME); //$NON-NLS-1$
			sb.append(" "); //$NON-NLS-1$

			sb.append("FROM"); //$NON-NLS-1$

			sb.append(" pg_class ct,"); //$NON-NLS-1$

			sb.append(" pg_class ci,"); //$NON-NLS-1$

			sb.append(" pg_index i,"); //$NON-NLS-1$

			sb.append(" pg_attribute a,"); //$NON-NLS-1$

			sb.append(" pg_am am"); //$NON-NLS-1$

			sb.append(" "); //$NON-NLS-1$

			sb.append("WHERE"); //$NON-NLS-1$

			sb.append(" ct.oid=i.indrelid"); //$NON-NLS-1$

			sb.append(" AND ci.oid=i.indexrelid");//$NON-NLS-1$

			sb.append(" AND a.attrelid=ci.oid"); //$NON-NLS-1$

			sb.append(" AND ci.relam=am.oid"); //$NON-NLS-1$

			// The table is matched by relname alone, exactly as stored, with no schema condition.
			sb.append(" AND ct.relname = ?"); //$NON-NLS-1$

			sb.append(" "); //$NON-NLS-1$

			// Sorting on NON_UNIQUE puts unique indices (false) before non-unique ones, then
			// orders by type code and index name.
			sb.append("ORDER BY"); // $NON-NLS-3$ //$NON-NLS-1$

			sb.append(" NON_UNIQUE,"); //$NON-NLS-1$ 

			sb.append(" TYPE,"); // $NON-NLS-5$ //$NON-NLS-1$

			sb.append(" INDEX_NAME"); //$NON-NLS-1$

			st = con.prepareStatement(sb.toString());
			st.setString(1, tableName);

			ResultSet rsindex = null;
			try {
				rsindex = st.executeQuery();
				while (rsindex.next()) {

					String iname = rsindex.getString(INDEX_NAME);
					boolean nonUnique = rsindex.getBoolean(NON_UNIQUE);

					// Rows whose index name is null or blank are skipped rather than added.
					if (iname == null || iname.trim().equals("")) { //$NON-NLS-1$
						continue;
					}

					ret
							.add(iname, rsindex.getString(COLUMN_NAME), Boolean
									.toString(nonUnique),
									Short.toString(rsindex.getShort(TYPE)),
									rsindex.getString(TABLE_NAME));
				}
			} finally {
				// The result set is closed before the outer finally closes its statement, even
				// when reading fails.
				if (rsindex != null) {
					rsindex.close();
					rsindex = null;
				}
			}
		} finally {
			if (st != null) {
				st.close();
				st = null;
			}
		}
		return ret;
	}
}
