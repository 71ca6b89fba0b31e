/*
 * Lists the two ways reading can start, by matching a string or at a cell address, each with a
 * stored value and a message key for its localized label. isCellAddr accepts either the stored
 * value or the current localized label.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public enum StartReadCondition {
    // 表示名と値を分ける
    MATCH_STRING("start.string", "prop.start.cond.item.string"), SPEC_CELL_ADDR(
            "start.celladdr", "prop.start.cond.item.celladdr");

    private final String value;
    private final String displayStringKey;

    private StartReadCondition(String value, String displayStringKey) {
        this.value = value;
        this.displayStringKey = displayStringKey;
    }

    public String getDisplayString() {
        return Messages.getString(displayStringKey);
    }

    public String getValue() {
        return value;
    }

    public static boolean isCellAddr(String value) {
        return SPEC_CELL_ADDR.getValue().equals(value)
                || SPEC_CELL_ADDR.getDisplayString().equals(value);
    }
}
