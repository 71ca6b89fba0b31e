/*
 * Ties each kind of search value to the Java class a value must have and to the relations allowed
 * on it. The search condition constructors use both to validate their input.
 */
package com.zenlatix.ds.common.search.condition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 検索条件の型。
 *
 */
public enum Type {

	STRING(String.class, new Relation[] {
		Relation.CONTAINS, Relation.EQUALS,
		Relation.STARTS_WITH, Relation.ENDS_WITH
		});
	

private Type(Class supportValueClass, Relation[] supportRelations) {

		this.supportValueClass = supportValueClass;
		// Wrapped as unmodifiable, so callers of getSupportRelationList cannot alter the allowed
		// relations.
		this.supportRelationList = Collections.unmodifiableList(Arrays.asList(supportRelations));
	}

	/**
	 * 対応する比較関係リストを返す。
	 *
	 * @return 対応する比較関係リスト
	 */
	public List<Relation> getSupportRelationList() {
		return supportRelationList;
	}

	/**
	 * 値のクラスの検証する。
	 *
	 * @param value 値
	 * @return 検証結果
	 */
	public boolean verifyValueClass(Object value) {
		// Uses isAssignableFrom on the runtime class. For STRING, a String passes and an Integer
		// fails, and a null value throws NullPointerException.
		return supportValueClass.isAssignableFrom(value.getClass());
	}


	private Class supportValueClass;
	private final List<Relation> supportRelationList;
}
