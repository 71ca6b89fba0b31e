/*
 * Builds Oracle join conditions that go in the WHERE clause. run takes the inherited model and
 * marks it as a WHERE-phrase join. The two expression methods write equality conditions, using the
 * (+) marker for outer joins.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetJoinModel;
import com.zenlatix.ds.dp.share.adapter.db.compat.JoinModel;

/**
 * Generates oracle specific join model.
 */
public class OracleGetJoinModel extends DefaultGetJoinModel {

	protected static final String ORACLE_OUTER_JOIN_SIGN = "(+)"; //$NON-NLS-1$

	/**
	 * @see DefaultGetJoinModel#run(ActionHolder, String, String, String, boolean)
	 */
	public JoinModel run(ActionHolder holder, String joinTableName,
			String leftTableColumn, String rightTableColumn, boolean leftOuter)
			throws Exception {
		JoinModel model = super.run(holder, joinTableName, leftTableColumn,
				rightTableColumn, leftOuter);
		// Applied on every call, after the inherited model has been built.
		model.setJoinInWherePhrase(true);
		return model;
	}

	/**
	 * @see DefaultGetJoinModel#createInnerJoinExpression(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	protected String createInnerJoinExpression(String joinTableName,
			String leftTableColumn, String rightTableColumn) {
		// joinTableName is only checked for null and is never written into the expression. If any
		// of the three is null, the result is an empty string.
		if (joinTableName == null || leftTableColumn == null
				|| rightTableColumn == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder buffer = new StringBuilder(64);
		buffer.append(leftTableColumn);
		// For example, A.ID and B.ID give A.ID = B.ID.
		buffer.append(" ").append("=").append(" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buffer.append(rightTableColumn);
		return buffer.toString();
	}

	/**
	 * @see DefaultGetJoinModel#createOuterJoinExpression(java.lang.String,
	 *      java.lang.String, java.lang.String, boolean)
	 */
	protected String createOuterJoinExpression(String joinTableName,
			String leftTableColumn, String rightTableColumn, boolean leftOuter) {
		if (joinTableName == null || leftTableColumn == null
				|| rightTableColumn == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder buffer = new StringBuilder(64);
		buffer.append(leftTableColumn);
		// The (+) marker goes on the side that may lack a match. leftOuter true gives A.ID =
		// B.ID(+), and false gives A.ID(+) = B.ID.
		if (!leftOuter) {
			buffer.append(ORACLE_OUTER_JOIN_SIGN);
		}
		buffer.append(" ").append("=").append(" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buffer.append(rightTableColumn);
		if (leftOuter) {
			buffer.append(ORACLE_OUTER_JOIN_SIGN);
		}
		return buffer.toString();
	}

}
