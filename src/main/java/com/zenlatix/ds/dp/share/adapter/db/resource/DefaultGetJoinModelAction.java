/*
 * Builds the join clause text for one table join and returns it in a JoinModel. The inner and the
 * outer expression are both computed on every call. When joinKey is true, both are just the bare
 * "left = right" condition, without a join keyword or table name. The model is always flagged with
 * joinInWherePhrase false and needJoinKeyExpression true. The builders are protected, so a
 * subclass can emit another join syntax.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;

public class DefaultGetJoinModelAction implements Actions.GetJoinModel {

	protected static final String INNER_JOIN = "INNER JOIN";
	protected static final String OUTER_JOIN = "OUTER JOIN";
	protected static final String ON = "ON";
	protected static final String LEFT = "LEFT";
	protected static final String RIGHT = "RIGHT";
	protected static final String SPACE = " ";
	protected static final String EQUALS = "=";

	@Override
	public JoinModel run(DBResourceImpl resource, String joinTableName,
			String leftTableColumn, String rightTableColumn,
			boolean leftOuter, boolean joinKey) throws Exception {
		JoinModel model = new JoinModel(joinTableName, leftTableColumn, rightTableColumn);
		model.setInnerJoinExpression(createInnerJoinExpression(joinTableName, leftTableColumn, rightTableColumn, joinKey));
		model.setOuterJoinExpression(createOuterJoinExpression(joinTableName, leftTableColumn, rightTableColumn, leftOuter, joinKey));
		// These two flags are fixed and do not depend on the arguments.
		model.setJoinInWherePhrase(false);
		model.setNeedJoinKeyExpression(true);
		return model;
	}

	protected String createInnerJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn, boolean joinKey) {
		// If any part is null, the result is an empty string rather than a partial clause.
		if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
			return "";
		}
		if (joinKey) {
			return createJoinKeyExpression(leftTableColumn, rightTableColumn);
		}
		// For example, table "ORDERS", left "C.ID" and right "O.CID" give "INNER JOIN ORDERS ON
		// C.ID = O.CID".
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

	protected String createOuterJoinExpression(String joinTableName, String leftTableColumn, String rightTableColumn, boolean leftOuter, boolean joinKey) {
		if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
			return "";
		}
		if (joinKey) {
			return createJoinKeyExpression(leftTableColumn, rightTableColumn);
		}
		StringBuilder buffer = new StringBuilder(64);
		// leftOuter false selects RIGHT, so the same example gives "RIGHT OUTER JOIN ORDERS ON
		// C.ID = O.CID".
		buffer.append((leftOuter ? LEFT : RIGHT));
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

	/**
	 * Returns only the equality, for example "C.ID = O.CID", and is shared by both the inner and
	 * the outer builder.
	 */
	private String createJoinKeyExpression(String leftTableColumn, String rightTableColumn) {
		if (leftTableColumn == null || rightTableColumn == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(leftTableColumn);
		builder.append(SPACE);
		builder.append(EQUALS);
		builder.append(SPACE);
		builder.append(rightTableColumn);
		return builder.toString();
	}
}
