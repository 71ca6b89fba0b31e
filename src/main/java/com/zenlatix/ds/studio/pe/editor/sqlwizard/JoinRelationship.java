package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * A join between a column of one table and a column of another, with its kind and the join
 * expressions the database's SQL dialect gives for it.
 * <p>
 * Join modes: 1 = inner join, 2 = left outer join, 3 = right outer join. The text of the join in
 * the statement ({@link #toString()}) is the expression of the current mode.
 */
class JoinRelationship implements Serializable {

	/**
	 * Fixed, so serialized forms keep matching while the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/** inner join */
	static final int INNER_JOIN = 1;

	/** left outer join */
	static final int LEFT_OUTER_JOIN = 2;

	/** right outer join */
	static final int RIGHT_OUTER_JOIN = 3;

	private final Table leftTable;

	private final int leftRow;

	private final Table rightTable;

	private final int rightRow;

	/**
	 * A new join is an inner join until setJoinMode is called.
	 */
	private int joinMode = INNER_JOIN;

	private boolean joinKey;

	/**
	 * All three expressions are kept, so a mode change switches the statement text without
	 * building it again.
	 */
	private String innerJoinExpression;

	private String leftOuterJoinExpression;

	private String rightOuterJoinExpression;

	/**
	 * @param leftTable  the table joined from
	 * @param leftRow    the column row of the left table
	 * @param rightTable the table joined
	 * @param rightRow   the column row of the right table
	 */
	JoinRelationship(Table leftTable, int leftRow, Table rightTable, int rightRow) {
		Assert.notNull(leftTable, "leftTable");
		Assert.notNull(rightTable, "rightTable");
		this.leftTable = leftTable;
		this.leftRow = leftRow;
		this.rightTable = rightTable;
		this.rightRow = rightRow;
	}

	Table getLeftTable() {
		return leftTable;
	}

	int getLeftRow() {
		return leftRow;
	}

	Table getRightTable() {
		return rightTable;
	}

	int getRightRow() {
		return rightRow;
	}

	/**
	 * @return 1 (inner), 2 (left outer) or 3 (right outer)
	 */
	int getJoinMode() {
		return joinMode;
	}

	/**
	 * @param joinMode 1 (inner), 2 (left outer) or 3 (right outer)
	 */
	void setJoinMode(int joinMode) {
		// Only 1 to 3 are accepted, the three cases toString chooses from.
		Assert.notLessThan(INNER_JOIN, joinMode, "joinMode");
		Assert.notMoreThan(RIGHT_OUTER_JOIN, joinMode, "joinMode");
		this.joinMode = joinMode;
	}

	/**
	 * @return true if this join only adds a key column to the join before it (same table and mode)
	 */
	boolean isJoinKey() {
		return joinKey;
	}

	void setJoinKey(boolean joinKey) {
		this.joinKey = joinKey;
	}

	void setInnerJoinExpression(String expression) {
		this.innerJoinExpression = expression;
	}

	void setLeftOuterJoinExpression(String expression) {
		this.leftOuterJoinExpression = expression;
	}

	void setRightOuterJoinExpression(String expression) {
		this.rightOuterJoinExpression = expression;
	}

	/**
	 * @return the join expression of the current mode, or "" if none was set for it
	 */
	@Override
	public String toString() {
		String expression;
		switch (joinMode) {
		case LEFT_OUTER_JOIN:
			expression = leftOuterJoinExpression;
			break;
		case RIGHT_OUTER_JOIN:
			expression = rightOuterJoinExpression;
			break;
		// Inner join, the only other value setJoinMode allows.
		default:
			expression = innerJoinExpression;
			break;
		}
		// A mode whose expression was never set gives "" rather than null.
		return expression == null ? "" : expression;
	}
}
