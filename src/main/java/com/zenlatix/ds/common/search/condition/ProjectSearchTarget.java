/*
 * Lists the searchable aspects of a project, each with a message key for its label and a Type. All
 * seven constants use STRING, so each accepts String values with CONTAINS, EQUALS, STARTS_WITH or
 * ENDS_WITH.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * プロジェクトの検索対象。
 *
 */
public enum ProjectSearchTarget implements SearchTarget, Serializable {

	USE_GLOBAL_RESOURCE("ProjectSearchTarget.UseGlobalResource.Label", Type.STRING),
	USE_SERVICE("ProjectSearchTarget.UseService.Label", Type.STRING),
	USE_SCRIPT("ProjectSearchTarget.UseScript.Label", Type.STRING),
	USE_ENVIRONMENT_VARIABLE("ProjectSearchTarget.UseEnvironmentVariable.Label", Type.STRING),
	DEFINED_SCRIPT_VARIABLE("ProjectSearchTarget.DefinedScriptVariable.Label", Type.STRING),
	DEFINED_COMPONENT_NAME("ProjectSearchTarget.DefinedComponentName.Label", Type.STRING),
	RELATE_KEYWORD("ProjectSearchTarget.RelateKeyword.Label", Type.STRING);

private ProjectSearchTarget(String labelKey, Type type) {
		this.labelKey = labelKey;
		this.type = type;
	}

	/**
	 * ラベルの文字列を返す。
	 *
	 * @return ラベルの文字列
	 */
	public String getLabel() {
	  // Resolves the label from its key through Messages on every call.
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
    // Shows the localized label wherever the constant is converted to a string, including in
    // exception messages.
    return getLabel();
  }

	private final String labelKey;
	private final Type type;
}
