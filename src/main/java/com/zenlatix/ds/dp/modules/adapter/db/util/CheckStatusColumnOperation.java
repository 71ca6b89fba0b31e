/*
 * Answers whether a table holds any row whose key column equals one of a comma-separated list of
 * values, and returns that answer as a boolean under the status-changed key. `execute` picks one
 * of two paths by the runtime type of the resource: a generic database connection or a Dr.Sum
 * connection resource. Both paths read the table name, key column and value list from the
 * configuration on every call, build the same OR-joined SELECT, and release their handles in
 * nested finally blocks. The generic path gets and closes its own connection, while the Dr.Sum
 * path closes only its statement and cursor.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

/**
 * Holds the resource, configuration and adapter properties handed over by
 * `CheckStatusColumnOperationFactory`; the query is rebuilt on each call, so the instance keeps no
 * per-run state.
 */
public class CheckStatusColumnOperation implements Operation {

	private final Resource resource;

	private final OperationConfiguration conf;

	private final DBUtilAdapterProperties adapterProps;

	public CheckStatusColumnOperation(Resource resource,
			OperationConfiguration conf,
			DBUtilAdapterProperties adapterProps) {
		this.resource = resource;
		this.conf = conf;
		this.adapterProps = adapterProps;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		// The Object cast on the second test avoids the compile-time type check that instanceof
		// applies to the declared types; any resource matching neither branch ends in
		// IllegalStateException.
		if (resource instanceof DBResource) {
			return executeByDBResource();

		} else if ((Object) resource instanceof DrsumConnectionResource) {
			return executeByDrSumResource();

		} else {
			throw new IllegalStateException(
					"Specified resource is neither database resource nor Dr.Sum EA resource."
							+ resource);
		}
	}

	private Map executeByDBResource() throws Exception {
		DBConnection conn = null;
		try {
			conn = ((DBResource) resource).getConnection();
			DBStatement statement = null;
			try {
				statement = conn.createStatement();
				// The fetch size is -1 when statement.fetchsize is missing or not a number, and is
				// passed on as is.
				statement.setFetchSize(adapterProps.getStatementFetchSize());
				OptionalInt queryTimeoutSec = adapterProps.getQueryTimeoutSec();
				// A timeout is set only when statement.querytimeout parses as an integer;
				// otherwise the statement keeps its default.
				if (queryTimeoutSec.isPresent()) {
					statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
				}

				DBResult result = null;
				try {
					String tableName = this.conf.getValue(
							CheckStatusColumnOperationFactory.KEY_TABLE_NAME)
							.toString();
					String keyColumn = this.conf.getValue(
							CheckStatusColumnOperationFactory.KEY_KEY_COLUMN)
							.toString();
					String valueColumn = this.conf.getValue(
							CheckStatusColumnOperationFactory.KEY_VALUE_COLUMN)
							.toString();

					// Values are appended verbatim and untrimmed, so string values must carry
					// their own quotes. Example: table T, key column STATUS and value list "1,2"
					// give "SELECT STATUS FROM T WHERE STATUS=1 OR STATUS=2".
					StringBuilder queryBuilder = new StringBuilder();
					queryBuilder.append("SELECT ");
					queryBuilder.append(keyColumn);
					queryBuilder.append(" FROM ");
					queryBuilder.append(tableName);
					queryBuilder.append(" WHERE ");
					int i = 0;
					for (String value : valueColumn.split(",")) {
						if (i != 0) {
							queryBuilder.append(" OR ");
						}
						queryBuilder.append(keyColumn);
						queryBuilder.append("=");
						queryBuilder.append(value);
						i++;
					}
					result = statement.executeQuery(queryBuilder.toString());

					// Only the first row is examined: true if at least one row matched any listed
					// value, false for an empty result.
					boolean statusColumnChanged = result.next();
					Map ret = new HashMap();
					ret.put(CheckStatusColumnOperationFactory.KEY_STATUS_COLUMN_CHANGED, statusColumnChanged);
					return ret;

				} finally {
					if (result != null) {
						result.close();
						result = null;
					}
				}
			} finally {
				if (statement != null) {
					statement.close();
					statement = null;
				}
			}
		} finally {
			// The connection is opened per call and closed last, after the result and the
			// statement.
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * Runs the same query through a Dr.Sum prepared statement with no bound parameters; the answer
	 * comes from the cursor's record count rather than from stepping through rows.
	 */
	private Map executeByDrSumResource() throws Exception {
		DbiConnectionExWrapper conn = ((DrsumConnectionResource) (Object) resource)
				.getDbiConnectionEx();
		DbiPreparedExWrapper statement = null;

		try {
			DbiCursorExWrapper cursor = null;
			try {
				String tableName = this.conf.getValue(
						CheckStatusColumnOperationFactory.KEY_TABLE_NAME)
						.toString();
				String keyColumn = this.conf.getValue(
						CheckStatusColumnOperationFactory.KEY_KEY_COLUMN)
						.toString();
				String valueColumn = this.conf.getValue(
						CheckStatusColumnOperationFactory.KEY_VALUE_COLUMN)
						.toString();

				StringBuilder queryBuilder = new StringBuilder();
				queryBuilder.append("SELECT ");
				queryBuilder.append(keyColumn);
				queryBuilder.append(" FROM ");
				queryBuilder.append(tableName);
				queryBuilder.append(" WHERE ");
				int i = 0;
				for (String value : valueColumn.split(",")) {
					if (i != 0) {
						queryBuilder.append(" OR ");
					}
					queryBuilder.append(keyColumn);
					queryBuilder.append("=");
					queryBuilder.append(value);
					i++;
				}
				statement = conn.preparedEx(queryBuilder.toString());

				cursor = statement.executeQuery();
				// A record count of zero means no key matched, so the flag is false.
				boolean statusColumnChanged = cursor.getRecordCount() > 0;
				Map ret = new HashMap();
				ret.put(CheckStatusColumnOperationFactory.KEY_STATUS_COLUMN_CHANGED, statusColumnChanged);
				return ret;

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	@Override
	public void destroy() throws Exception {
	}

}
