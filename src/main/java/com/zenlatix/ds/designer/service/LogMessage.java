/*
 * Immutable log entry that pairs a level, text and failure with an order number. Sorting uses only
 * the order number.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;

public class LogMessage implements Comparable<LogMessage> {

    private final int logLevel;
    private final FailureInfo failure;
    private final String message;
    private final int order;

    /**
     * Sets order to 0, so all messages built this way tie when sorted.
     */
    public LogMessage(int logLevel, String message, FailureInfo failure) {
        this(logLevel, message, failure, 0);
    }

    public LogMessage(int logLevel, String message, FailureInfo failure, int order) {
        this.logLevel = logLevel;
        this.message = message;
        this.failure = failure;
        this.order = order;
    }

    /**
     * Uses Integer.compare, which avoids the overflow of subtraction. Entries with equal order
     * compare as 0 whatever their text, so a sorted set keeps only one of them, and a null
     * argument throws.
     */
    public int compareTo(LogMessage o) {
        return Integer.compare(this.order, o.getOrder());
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getMessage() {
        return message;
    }

    public FailureInfo getFailure() {
        return failure;
    }

    public int getOrder() {
        return order;
    }

}
