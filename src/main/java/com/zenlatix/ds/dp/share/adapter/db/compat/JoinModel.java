/*
 * Holds the settings for joining one table by a left and a right column. The table and column
 * names are fixed at construction; the inner and outer join expressions and a flag for placing the
 * join in the WHERE phrase are set afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

public class JoinModel {

	private final String joinTableName;
	
	private final String leftTableColumn;
	
	private final String rightTableColumn;

	/**
	 * Stays null until its setter runs. The setter rejects null, so once set it cannot be cleared
	 * again; the same holds for outerJoinExpression.
	 */
	private String innerJoinExpression;

	private String outerJoinExpression;

	/**
	 * Defaults to false until setJoinInWherePhrase is called.
	 */
	private boolean joinInWherePhrase;

	public JoinModel(String joinTableName, String leftTableColumn,
			String rightTableColumn) {

		this.joinTableName = joinTableName;
		
		this.leftTableColumn = leftTableColumn;
		
		this.rightTableColumn = rightTableColumn;
	}

	public String getJoinTableName() {
		return joinTableName;
	}

	public String getLeftTableColumn() {
		return leftTableColumn;
	}

	public String getRightTableColumn() {
		return rightTableColumn;
	}

	public void setInnerJoinExpression(String innerJoinExpression) {
		Assert.notNull(innerJoinExpression, "innerJoinExpression"); //$NON-NLS-1$

		this.innerJoinExpression = innerJoinExpression;
	}

	public String getInnerJoinExpression() {
		return innerJoinExpression;
	}

	public void setOuterJoinExpression(String outerJoinExpression) {
		Assert.notNull(outerJoinExpression, "outerJoinExpression"); //$NON-NLS-1$

		this.outerJoinExpression = outerJoinExpression;
	}

	public String getOuterJoinExpression() {
		return outerJoinExpression;
	}

	public void setJoinInWherePhrase(boolean joinInWherePhrase) {
		this.joinInWherePhrase = joinInWherePhrase;
	}

	public boolean isJoinInWherePhrase() {
		return joinInWherePhrase;
	}
}
