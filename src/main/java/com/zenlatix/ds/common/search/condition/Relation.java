/*
 * The comparison kinds a search condition can apply. Each carries a message key for its display
 * label, and toString returns that label.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * 値をマッチするかの比較関係。
 *
 */
public enum Relation implements Serializable {

	EQUALS("Relation.Equals.Label"),
	CONTAINS("Relation.Contains.Label"),
	STARTS_WITH("Relation.StartsWith.Label"),
	ENDS_WITH("Relation.EndsWith.Label"),
	/**
	 * SMALLER_THAN and LARGER_THAN are not in STRING's supported list, so no current search target
	 * accepts them.
	 */
	SMALLER_THAN("Relation.SmallerThan.Label"),
	LARGER_THAN("Relation.LargerThan.Label");

  private Relation(String labelKey) {
		this.labelKey = labelKey;
	}

	/**
	 * ラベルの文字列を返す。
	 *
	 * @return ラベルの文字列
	 */
	public String getLabel() {
	  return Messages.getString(labelKey);
	}

  /**
   * @return ラベルの文字列
   */
  @Override
  public String toString() {
    return getLabel();
  }

	private final String labelKey;
}
