/*
 * Lists the two ways a write position can be chosen, by cell address or by cell value, each with a
 * stored value and a message key for its localized label; isCellAddr accepts either form for the
 * address choice.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public enum StartWriteCondition {
    CELL_ADDR("cell.addr", "prop.write.point.cond.item.celladdr"),
    CELL_VALUE("cell.value", "prop.write.point.cond.item.cellvalue");
    // 表示名と値を別項目にする

    private final String value;
    private final String displayStringKey;

    private StartWriteCondition(String value, String displayStringKey) {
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
        return CELL_ADDR.getValue().equals(value) || CELL_ADDR.getDisplayString().equals(value);
    }
}
