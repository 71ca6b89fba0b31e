/*
 * Names how a sort key compares its values; createKeyComparator honours it only for source type
 * code 9, and toString returns the localized label looked up from Messages by the constant's key.
 */
package com.zenlatix.ds.converter.sort;

/**
 * ソートする際に値を比較する方式を表します。
 * ソート時に各セルの値を文字列・数値・日時などのデータ型として比較します。
 *
 */
public enum SortAsType {

    /** 文字列として順序を解釈します。 */
    STRING("SortAsType.String"),
    /** 数値として順序を解釈します。 */
    NUMBER("SortAsType.Number"),
    /** 日付時刻として順序を解釈します。 */
    DATETIME("SortAsType.DateTime");

    private final String messageKey;

    private SortAsType(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * 比較方式を表す文字列を返します。
     *
     * @return 比較方式を表す文字列
     */
    @Override
    public String toString() {

        return Messages.getString(messageKey);
    }

}
