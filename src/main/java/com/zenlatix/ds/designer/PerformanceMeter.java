/*
 * Holds the name and start time of a single timed operation in static fields, so each setStartTime
 * call overwrites the previous operation's values.
 */
package com.zenlatix.ds.designer;

public class PerformanceMeter {

    private static final boolean SHOW_PERFORMANCE = false;

    private static String currentOperationName;

    private static long startTime;

    public static void setStartTime(String operation, long startTime) {
        PerformanceMeter.startTime = startTime;
        PerformanceMeter.currentOperationName = operation;
    }

    public static void setEndTime(long endTime) {
    }
}
