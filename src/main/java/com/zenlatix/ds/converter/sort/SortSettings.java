/*
 * Supplies the thread count, sorting queue count, queue size limit and parallel-reader flag, each
 * from a system property when one parses and otherwise from a processor-based default. Properties
 * are read once when the class loads, so later changes to them are not seen.
 */
package com.zenlatix.ds.converter.sort;

import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

class SortSettings {
    private SortSettings() {

    }

    private static final String PROPERTY_THREAD_COUNT = "converter.sort.threadCount";
    private static final String PROPERTY_SORTING_QUEUE_COUNT = "converter.sort.sortingQueueCount";
    private static final String PROPERTY_SORTING_QUEUE_SIZE_LIMIT = "converter.sort.sortingQueueSizeLimit";

    private static int TOTAL_LINE_COUNT_THRESHOLD = 1024 * 800;
    private static int MAX_LINE_COUNT_THRESHOLD = 1024 * 200;

    private static final String PROPERTY_SORT_READERS_IN_PARALLEL = "converter.sort.sortReadersInParallel";

    private static IntSupplier threadCountSupplier = () -> Runtime.getRuntime().availableProcessors();
    private static IntSupplier sortingQueueCountSupplier = () -> Runtime.getRuntime().availableProcessors();
    /**
     * Caps the per-queue limit: with 8 processors, 819200 / 8 = 102400 rows; with 2 processors,
     * 409600 is cut to the 204800 maximum.
     */
    private static IntSupplier sortingQueueSizeLimitSupplier = () -> Math.min(TOTAL_LINE_COUNT_THRESHOLD / Runtime.getRuntime().availableProcessors(), MAX_LINE_COUNT_THRESHOLD);
    private static BooleanSupplier sortReadersInParallelSupplier = () -> false;

    // system properties override the defaults
    static {
        // The parsed value is captured in a new supplier, replacing the default.
        getPropertyValue(PROPERTY_THREAD_COUNT).ifPresent(i -> threadCountSupplier = () -> i);
        getPropertyValue(PROPERTY_SORTING_QUEUE_COUNT).ifPresent(i -> sortingQueueCountSupplier = () -> i);
        getPropertyValue(PROPERTY_SORTING_QUEUE_SIZE_LIMIT).ifPresent(i -> sortingQueueSizeLimitSupplier = () -> i);
        getBooleanPropertyValue(PROPERTY_SORT_READERS_IN_PARALLEL).ifPresent(b -> sortReadersInParallelSupplier = () -> b);
    }

    static int getThreadCount() {
        return threadCountSupplier.getAsInt();
    }

    static int getSortingQueueCount() {
        return sortingQueueCountSupplier.getAsInt();
    }

    static int getSortingQueueSizeLimit() {
        return sortingQueueSizeLimitSupplier.getAsInt();
    }

    static boolean isSortReadersInParallel() {
        return sortReadersInParallelSupplier.getAsBoolean();
    }

    /**
     * An unset property gives null, which Integer.parseInt rejects, so missing or non-numeric
     * values fall back to the default.
     */
    private static Optional<Integer> getPropertyValue(String key) {
        try {
            return Optional.of(Integer.parseInt(System.getProperty(key)));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Boolean.parseBoolean does not throw: an unset or unrecognized value gives false, the same as
     * the default.
     */
    private static Optional<Boolean> getBooleanPropertyValue(String key) {
        try {
            return Optional.of(Boolean.parseBoolean(System.getProperty(key)));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
