package com.zenlatix.ds.dp.share.adapter.db.resource;

/**
 * Actions 인터페이스 중 GetTableStructureQuery 구현에 대한 구현 클래스. 
 * <br>SELECT * FROM 테이블명 WHERE 0 > 1 
 */
public class DefaultGetTableStructureQueryAction implements Actions.GetTableStructureQuery {

	/**
	 * The false condition returns column metadata with no rows; tableName is joined in as is,
	 * unquoted.
	 */
	@Override
	public String run(String tableName) throws Exception {
		String structureQuery = "SELECT * FROM " + tableName + " WHERE 0 > 1";

		return structureQuery;
	}

}
