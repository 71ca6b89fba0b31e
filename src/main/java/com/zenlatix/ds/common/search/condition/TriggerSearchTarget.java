/*
 * Lists the searchable aspects of a trigger: the service or script it uses, its name, or a related
 * keyword. Each has a label key and the STRING Type.
 */
package com.zenlatix.ds.common.search.condition;

import java.io.Serializable;

/**
 * Trigger検索対象。
 *
 */
public enum TriggerSearchTarget implements SearchTarget, Serializable {

		USE_SERVICE_NAME("TriggerSearchTarget.UseServiceName.Label", Type.STRING),
		USE_SCRIPT_NAME("TriggerSearchTarget.UseScriptName.Label", Type.STRING),
		DEFINED_TRIGGER_NAME("TriggerSearchTarget.DefinedTriggerName.Label", Type.STRING),
        RELATE_KEYWORD("TriggerSearchTarget.RelateKeyword.Label", Type.STRING);

		private TriggerSearchTarget(String labelKey, Type type) {
                this.labelKey = labelKey;
                this.type = type;
    }

    public String getLabel() {
      // Fetches the display label from Messages by key on each call.
      return Messages.getString(labelKey);
    }

    public Type getType() {
        return type;
    }

  @Override
  public String toString() {
    // Returns the label, so messages built by string concatenation show localized text.
    return getLabel();
  }

    private final String labelKey;
    private final Type type;
}
