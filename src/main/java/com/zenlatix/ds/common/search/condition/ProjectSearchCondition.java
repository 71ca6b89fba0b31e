/*
 * An immutable, serializable search criterion for projects. It holds a target, a relation and a
 * value that are checked against the target's Type at construction.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * プロジェクトの検索で使う検索条件。
 *
 */
public class ProjectSearchCondition implements Serializable {

	public ProjectSearchCondition(ProjectSearchTarget target, Relation relation, Serializable value) {

		// The relation must be supported by the Type. With STRING targets, SMALLER_THAN and
		// LARGER_THAN fail here.
		if (!target.getType().getSupportRelationList().contains(relation)) {
			throw new IllegalArgumentException("relation is unsupported."
					+ " target=" + target + ", relation=" + relation);
		}
		// A value whose class is not assignable, for example an Integer for a STRING target, is
		// rejected. A null value throws NullPointerException.
		if (!target.getType().verifyValueClass(value)) {
			throw new IllegalArgumentException("value class is unsupported."
					+ " target=" + target + ", valueClass=" + value.getClass());
		}

		this.target = target;
		this.relation = relation;
		this.value = value;
	}

	/**
	 * 検索対象を返す。
	 *
	 * @return 検索対象
	 */
	public ProjectSearchTarget getTarget() {
		return target;
	}

	/**
	 * 比較関係を返す。
	 *
	 * @return 比較関係
	 */
	public Relation getRelation() {
		return relation;
	}

	/**
	 * 値を返す。
	 *
	 * @return 値
	 */
	public Object getValue() {
		return value;
	}


	private final ProjectSearchTarget target;
	private final Relation relation;
	private final Serializable value;
}
