package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Actions 인터페이스 중 GetProcedureNames 구현에 대한 구현 클래스. 
 * <br>실제 구현은 Procedure 이름을 읽어오는 부분이다. 
 * 
 * <p>동작 시 DatabaseMetaData 의 getProcedures() 메소드의 리턴값에서 
 * "PROCEDURE_NAME" 에 해당하는 Procedure 이름을 가져오되, 
 * 제한 개수가 있음을 고려해 그만큼만 가져와 리턴한다.<br>
 * 최종 Procedure 이름들은 String[] 형태로 리턴된다. 
 * 
 * <p>카탈로그, 스키마, 이름 패턴은 getCatalog(), getSchema(), getProcedureNamePattern() 을 
 * 하위 클래스에서 재정의해 바꿀 수 있다. 
 */
public class DefaultGetProcedureNamesAction implements Actions.GetProcedureNames {

	@Override
	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, int limit) throws Exception {
		Assert.notNull(con, "con");

		DatabaseMetaData dbMetaData = con.getMetaData();
		return createProcedureNames(dbMetaData, limit);
	}
	
	/**
	 * Returns at most proceduresLimit names; 0 yields an empty array without querying metadata,
	 * and a negative limit (such as -1) means no cap.
	 */
	protected String[] createProcedureNames(DatabaseMetaData dbMetaData, final int proceduresLimit) throws SQLException {
		if (proceduresLimit == 0) return new String[0];

		String catalogName = getCatalog(dbMetaData);
		String schemaName = getSchema(dbMetaData);
		String procedureNamePattern = getProcedureNamePattern(dbMetaData);

		List<String> procedureNamesList = new ArrayList<String>();

		ResultSet procedureResultSet = null;
		try {
			// Null catalog and schema ask the driver not to narrow by them; the pattern "%"
			// matches every name unless a subclass overrides it.
			procedureResultSet = dbMetaData.getProcedures(catalogName, schemaName, procedureNamePattern);

			final String KEY_PROCEDURE_NAME = "PROCEDURE_NAME";
			String procedureName;

			int procedureCount = 0;
			while (procedureResultSet.next()) {
				// The check runs before the count grows, so with a limit of 3 the fourth row
				// breaks the loop and exactly three names are kept.
				if (checkBreak(procedureCount, proceduresLimit)) break;
				procedureCount++;

				procedureName = procedureResultSet.getString(KEY_PROCEDURE_NAME);
				procedureNamesList.add(procedureName);
			}
		} finally {
			// Closed in finally so the metadata cursor is released even when reading a row throws.
			if (procedureResultSet != null) procedureResultSet.close(); 
		}

		return procedureNamesList.toArray(new String[0]);
	}
	/**
	 * True once currentCount reaches a positive limit; zero or any negative limit never stops the
	 * loop here.
	 */
	protected boolean checkBreak(int currentCount, int limit) {
		return (currentCount >= limit && limit > 0 && limit != -1) ? true : false;
	}

	protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}
	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}
	protected String getProcedureNamePattern(DatabaseMetaData dbmd) throws SQLException {
		return "%";
	}
}
