/*
 * Lists the searchable fields of a global resource. Each one pairs a message key for its display
 * label with a Type that fixes the allowed relations and value class; all three fields use STRING.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * グローバルリソースの検索対象。
 *
 */
public enum GlobalResourceSearchTarget implements SearchTarget, Serializable {

	DEFINED_GLOBALRESOURCE_NAME("GlobalResourceSearchTarget.DefinedGlobalResourceName.Label", Type.STRING),
	DEFINED_TYPE("GlobalResourceSearchTarget.DefinedType.Label", Type.STRING),
	RELATE_KEYWORD("GlobalResourceSearchTarget.RelateKeyword.Label", Type.STRING);

private GlobalResourceSearchTarget(String labelKey, Type type) {
		this.labelKey = labelKey;
		this.type = type;
	}

	/**
	 * ラベルの文字列を返す。
	 *
	 * @return ラベルの文字列
	 */
	public String getLabel() {
	  // Looks the label up through Messages each time it is called rather than caching it.
	  return Messages.getString(labelKey);
	}

	/**
	 * 型を返す。
	 *
	 * @return 型
	 */
	public Type getType() {
		return type;
	}

  /**
   * @return ラベル文字列
   */
  @Override
  public String toString() {
    // Returns the localized label, not the constant name, so the condition constructors' error
    // messages show the label.
    return getLabel();
  }

	private final String labelKey;
	private final Type type;
}
