/*
 * Sort directions whose toString returns a localized label from Messages instead of the constant
 * name.
 */
package com.zenlatix.ds.converter.sort;

public enum SortInOrder {
    ASCENDING("SortInOrder.Ascending"),
    DESCENDING("SortInOrder.Descending"),
    ;

    private final String messageKey;

    SortInOrder(String messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public String toString() {
        return Messages.getString(messageKey);
    }
}
