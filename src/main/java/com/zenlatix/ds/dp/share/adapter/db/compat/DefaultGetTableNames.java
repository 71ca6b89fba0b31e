package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * 
 * 문서의 Default에 대한 동작을 정의함.
 *
 * limit의 값이 <b>0보다 작은 경우</b>에는 제한을 두지 않음을 의미함. <br>
 * <br>
 * 
 * limit이 <b>0인 경우</b>도 존재하는데 이 경우에는 조회조건에 의해서 테이블을 아무것도 조회하지 않는 경우임.
 */
public class DefaultGetTableNames implements Actions.GetTableNames {
	/**
	 * 기본으로 설정되는 최대 테이블수
	 */
	protected static final int LIMIT = 500;

	private int limit = LIMIT;

	public DefaultGetTableNames(int tableLimit) {
		super();
		setLimit(tableLimit);
	}

	/**
	 * limit이 1보다 작으면 기존 값을 그대로 유지함.
	 *
	 * @param limit table 수 제한값
	 */
	public void setLimit(int limit) {
		if (limit < 1) {
			return;
		}

		this.limit = limit;
	}

	/**
	 * 테이블 제한값에 대한 getter
	 * 
	 * @return 테이블 수 제한값
	 */
	public int getLimit() {
		return this.limit;
	}

	/**
	 * Lists TABLE and VIEW names for the resolved catalog and schema. A positive limit caps the
	 * count, a negative one means no cap, and zero returns an empty array without querying.
	 */
	@Override
	public String[] run(ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		ResultSet tableResultSet = null;

		try {
			DatabaseMetaData dbmd = con.getMetaData();

			String[] types = { "TABLE", "VIEW" };

			int tableLimit = getLimit();

			// A limit of zero can only come from a subclass override of getLimit, because setLimit
			// ignores values below 1; it means nothing should be listed.
			if (tableLimit == 0)
				return new String[] {};

			String catalog = holder.getGetDatabaseCatlog().run(holder, conf, con);
			String schemaName = holder.getGetSchema().run(holder, conf, con, null);
			tableResultSet = dbmd.getTables(catalog, schemaName, "%", types);

			ArrayList tablenameList = new ArrayList();

			int numOfTableAdded = 0;

			final String KEY_TABLE_NAME = "TABLE_NAME";

			while (tableResultSet.next()) {
				// The counter is bumped before the check, so with a limit of 500 the 501st row
				// stops the loop and exactly 500 names are kept.
				if (++numOfTableAdded > tableLimit && tableLimit > 0)
					break;

				tablenameList.add(tableResultSet.getString(KEY_TABLE_NAME));
			}

			return (String[]) tablenameList.toArray(new String[tablenameList.size()]);
		} finally {
			if (tableResultSet != null)
				tableResultSet.close();
		}
	}
}
