/*
 * An immutable, serializable search criterion for global resources, made of a target, a relation
 * and a value. The constructor checks the combination against the target's Type, so an unsupported
 * relation or value class never produces an object.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * グローバルリソースの検索で使う検索条件。
 *
 */
public class GlobalResourceSearchCondition implements Serializable {

	public GlobalResourceSearchCondition(GlobalResourceSearchTarget target, Relation relation, Serializable value) {

		// The relation must appear in the Type's supported list. For the STRING targets here,
		// SMALLER_THAN and LARGER_THAN are rejected. A null target throws NullPointerException.
		if (!target.getType().getSupportRelationList().contains(relation)) {
			throw new IllegalArgumentException("relation is unsupported."
					+ " target=" + target + ", relation=" + relation);
		}
		// The value's class must be assignable to the Type's value class. A null value makes
		// verifyValueClass throw NullPointerException.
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
	public GlobalResourceSearchTarget getTarget() {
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
		// Typed as Object, although the stored value is always Serializable.
		return value;
	}


	private final GlobalResourceSearchTarget target;
	private final Relation relation;
	private final Serializable value;
}
