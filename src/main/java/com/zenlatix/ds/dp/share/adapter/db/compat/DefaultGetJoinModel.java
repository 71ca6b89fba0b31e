/*
 * Builds a JoinModel for joining another table on a pair of columns and fills it with both an
 * inner-join and an outer-join SQL fragment. The fragments are assembled from the protected
 * keyword constants by two protected, overridable builders. The model is flagged so the join is
 * not placed in the WHERE clause.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class DefaultGetJoinModel implements Actions.GetJoinModel {
	
	
	protected static final String INNER_JOIN = "INNER JOIN";
	 
	protected static final String OUTER_JOIN = "OUTER JOIN";
	
	protected static final String ON = "ON";
	 
	protected static final String LEFT = "LEFT";
	 
	protected static final String RIGHT = "RIGHT";
	
	protected static final String SPACE = " ";
	
	protected static final String EQUALS = "=";

	@Override
	public JoinModel run(ActionHolder holder, String joinTableName,
			String leftTableColumn, String rightTableColumn, boolean leftOuter)
			throws Exception {
		JoinModel model = new JoinModel(joinTableName, leftTableColumn, rightTableColumn);

		model.setInnerJoinExpression(createInnerJoinExpression(joinTableName,
				leftTableColumn, rightTableColumn));

		model.setOuterJoinExpression(createOuterJoinExpression(joinTableName,
				leftTableColumn, rightTableColumn, leftOuter));

		model.setJoinInWherePhrase(false);

		return model;
	}
	
	/**
	 * Returns an empty string if any argument is null; otherwise, for table B and columns A.id and
	 * B.aid, it yields INNER JOIN B ON A.id = B.aid.
	 */
	protected String createInnerJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn) {
		if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
			return "";
		}

		StringBuilder buffer = new StringBuilder(64);
		buffer.append(INNER_JOIN);
		buffer.append(SPACE);
		buffer.append(joinTableName);
		buffer.append(SPACE);
		buffer.append(ON);
		buffer.append(SPACE);
		buffer.append(leftTableColumn);
		buffer.append(SPACE);
		buffer.append(EQUALS);
		buffer.append(SPACE);
		buffer.append(rightTableColumn);

		return buffer.toString();
	}
	
	/**
	 * Same null rule; leftOuter picks the side, so the example above gives LEFT OUTER JOIN B ON
	 * A.id = B.aid when true and RIGHT OUTER JOIN B ON A.id = B.aid when false.
	 */
	protected String createOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn, boolean leftOuter) {
		if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
			return "";
		}

		StringBuilder buffer = new StringBuilder(64);
		buffer.append(leftOuter ? LEFT : RIGHT);
		buffer.append(SPACE);
		buffer.append(OUTER_JOIN);
		buffer.append(SPACE);
		buffer.append(joinTableName);
		buffer.append(SPACE);
		buffer.append(ON);
		buffer.append(SPACE);
		buffer.append(leftTableColumn);
		buffer.append(SPACE);
		buffer.append(EQUALS);
		buffer.append(SPACE);
		buffer.append(rightTableColumn);

		return buffer.toString();
	}

}
