/*
 * Builds the per-row functions an aggregation runs, all derived once from an
 * AggregateConfiguration so that the per-row work is mostly index copying. Rows can become key
 * arrays directly or through an intermediate "required" array whose slots follow the order of
 * getRequiredColumnIndices, and the group-feeding consumers read from the same two sources. Values
 * are collected into a group by output column position, which matches the slot order of the
 * CollectableField array that newGroupSupplier builds. rowDataChecker builds a validator for null
 * or empty values in columns whose aggregate function can't accept them.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.aggregate.collector.CollectableField;
import com.zenlatix.ds.converter.aggregate.collector.FieldValueCollectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

class AggregateActionCreator {

    private AggregateActionCreator() {
    }

    /**
     * Each key column adds one copy step to the composed consumer, starting from null; with keys
     * on columns 3 then 1, the key array becomes {row[3], row[1]}. The supplier makes a new array
     * of keyCount slots each time it is called.
     */
    public static Function<Row, Object[]> rowToKey(AggregateConfiguration configuration, LoggingContext logger) {
        BiConsumer<Row, Object[]> extractRowToKey = null;
        int elemIndex = 0;
        for (AggregateKey key : configuration.getAggregateKeys()) {
            // Copied into an effectively final local so each lambda captures its own index instead
            // of the changing counter.
            int indexInKeys = elemIndex++;
            int srcIndex = key.getColumn();
            extractRowToKey = ConversionUtil.andThenIfNotNull(
                    extractRowToKey, (t, k) -> k[indexInKeys] = t.getColumn(srcIndex).getData());
            logger.debug(() -> "Add column projection: row[" + srcIndex + "]->key[" + indexInKeys + "]");
        }
        int keyCount = configuration.getAggregateKeyCount();
        return ConversionUtil.asConverter(() -> new Object[keyCount], extractRowToKey);
    }

    /**
     * Same as rowToKey but reads from a required array; decideIndexInTargetSet turns a source
     * column into its position in the required-column set, so required {3, 1, 5} maps key column 1
     * to slot 1.
     */
    public static Function<Object[], Object[]> requiredToKey(AggregateConfiguration configuration, LoggingContext logger) {
        BiConsumer<Object[], Object[]> extractRequiredToKey = null;
        int elemIndex = 0;
        for (AggregateKey key : configuration.getAggregateKeys()) {
            int indexInKeys = elemIndex++;
            int indexInRequired = ConversionUtil.decideIndexInTargetSet(configuration.getRequiredColumnIndices(), key.getColumn());
            extractRequiredToKey = ConversionUtil.andThenIfNotNull(
                    extractRequiredToKey, (s, k) -> k[indexInKeys] = s[indexInRequired]);
            logger.debug(() -> "Add column projection: required[" + indexInRequired + "]->key[" + indexInKeys + "]");
        }
        int keyCount = configuration.getAggregateKeyCount();
        return ConversionUtil.asConverter(() -> new Object[keyCount], extractRequiredToKey);
    }

    /**
     * The index set is copied to a list once; each row gets a new iterator that reads column data
     * lazily in required-column order, the slot layout that requiredToKey and
     * aggregateRequiredToGroup expect.
     */
    public static Function<Row, Iterator<Object>> rowToRequiredDataIterator(AggregateConfiguration configuration) {
        List<Integer> indexList = new ArrayList<>(configuration.getRequiredColumnIndices());
        return row -> new Iterator<Object> () {
            Iterator itr = indexList.iterator();

            @Override public boolean hasNext() {
                return itr.hasNext();
            }

            @Override public Object next() {
                return row.getColumn((Integer)itr.next()).getData();
            }
        };
    }

    public static BiConsumer<Row, Group> aggregateRowToGroup(AggregateConfiguration configuration, LoggingContext logger) {
        return aggregateToGroup(logger, configuration, (row, srcIndex) -> row.getColumn(srcIndex).getData());
    }

    public static BiConsumer<Object[], Group> aggregateRequiredToGroup(AggregateConfiguration configuration, LoggingContext logger) {
        // Maps each source column to its slot in the required array; the counter follows the set's
        // iteration order, so the slots line up with rowToRequiredDataIterator.
        Map<Integer, Integer> indexInRequiredMap = new HashMap<>();
        int indexInRequired = 0;
        for (Integer srcIndex : configuration.getRequiredColumnIndices()) {
            indexInRequiredMap.put(srcIndex, indexInRequired++);
        }
        return aggregateToGroup(logger, configuration, (required, srcIndex) -> required[indexInRequiredMap.get(srcIndex)]);
    }

    /**
     * Adds one collect step per output column, using the output position as the group slot; count
     * outputs pass null because they have no source column, and all others pass the value from
     * requiredDataGetter. Returns null when there are no output columns.
     */
    private static <T> BiConsumer<T, Group> aggregateToGroup(LoggingContext logger, AggregateConfiguration configuration, BiFunction<T, Integer, Object> requiredDataGetter) {
        BiConsumer<T, Group> agggregateToGroup = null;
        int collectedElemIdx = 0;
        for (OutputDataColumn output : configuration.getOutputColumns()) {
            int indexInGroup = collectedElemIdx++;
            if (output.isCount()) {
                agggregateToGroup = ConversionUtil.andThenIfNotNull(
                        agggregateToGroup, (s, g) -> g.collect(indexInGroup, null));
                continue;
            }
            int srcIndex = output.getSourceColumn();
            agggregateToGroup = ConversionUtil.andThenIfNotNull(
                    agggregateToGroup, (s, g) -> g.collect(indexInGroup, requiredDataGetter.apply(s, srcIndex)));
            logger.debug(() -> "Add column projection: row[" + srcIndex + "]->group[" + indexInGroup + "]");
        }
        return agggregateToGroup;
    }

    /**
     * Collects the source columns to check, skipping count and key outputs; a column shared by
     * several outputs is checked once because the sets drop duplicates and keep first-seen order.
     */
    public static Consumer<Row> rowDataChecker(AggregateConfiguration configuration, LoggingContext logger) {
        Set<Integer> nullCheckTarget = new LinkedHashSet<>();
        Set<Integer> emptyCheckTarget = new LinkedHashSet<>();
        for (OutputDataColumn output : configuration.getOutputColumns()) {
            if (output.isCount() || output.isKey()) {
                continue;
            }
            int srcIndex = output.getSourceColumn();
            int type = configuration.getInputDataColumn(srcIndex).getType();
            if (!AggregateFunction.isNullTolerant(output.getFunction())) {
                logger.debug(() -> "Add null check target: row[" + srcIndex + "]");
                nullCheckTarget.add(srcIndex);
            }

            // Empty checks apply only to inputs of type code 9 whose function is conversion
            // dependent.
            if (type == 9 && AggregateFunction.isConversionDependent(output.getFunction())) {
                logger.debug(() -> "Add empty check target: row[" + srcIndex + "]");
                emptyCheckTarget.add(srcIndex);
            }
        }
        // The two messages are passed as suppliers rather than looked up here.
        return ConversionUtil.asDataChecker(
                configuration.getInputDataColumnCount(),
                nullCheckTarget,
                emptyCheckTarget,
                () -> Messages.getString("AggregateActionCreator.rowDataChecker.null"),
                () -> Messages.getString("AggregateActionCreator.rowDataChecker.empty"));
    }

    /**
     * One supplier per output column is resolved up front; each call then builds a fresh
     * CollectableField array so every group gets its own collectors, with slot i serving output
     * column i as aggregateToGroup expects.
     */
    public static Supplier<Group> newGroupSupplier(AggregateConfiguration configuration) {
        int outputColumnCount = configuration.getOutputDataColumnCount();
        List<Supplier<CollectableField>> fieldSupplierList = configuration.getOutputColumns().stream()
                .map(output -> toCollectableFieldSupplier(output, configuration))
                .collect(Collectors.toList());
        return () -> {
            CollectableField[] collectedFields = new CollectableField[outputColumnCount];
            Arrays.setAll(collectedFields, i -> fieldSupplierList.get(i).get());
            return new Group(collectedFields);
        };
    }

    /**
     * Count and key outputs have fixed collectors; other outputs pick a collector from their
     * function and the type of their source input column.
     */
    private static Supplier<CollectableField> toCollectableFieldSupplier(OutputDataColumn output, AggregateConfiguration configuration) {
        if (output.isCount()) {
            return FieldValueCollectors::count;
        } else if (output.isKey()) {
            return FieldValueCollectors::key;
        } else {
            int type = configuration.getInputDataColumn(output.getSourceColumn()).getType();
            return typedCollectableFieldSupplier(output.getFunction(), type);
        }
    }

    private static Supplier<CollectableField> typedCollectableFieldSupplier(AggregateFunction logic, int type) {
        switch(logic) {
        case UNIQ:
            return FieldValueCollectors::uniq;
        case FIRST:
            return FieldValueCollectors::first;
        case LAST:
            return FieldValueCollectors::last;
        case FIRST_NONNULL:
            return FieldValueCollectors::firstNonNull;
        case LAST_NONNULL:
            return FieldValueCollectors::lastNonNull;
        case SUM:
            return FieldValueCollectors::sum;
        // Numerical input types get a min collector fed by the type's comparable conversion; other
        // types use the separate minNumericalString collector.
        case MIN_NUMERICAL:
            if (ConversionUtil.isNumericalType(type)) {
                return () -> FieldValueCollectors.min(ConversionUtil.getObjectToComparableFunction(type));
            } else {
                return FieldValueCollectors::minNumericalString;
            }
        case MAX_NUMERICAL:
            if (ConversionUtil.isNumericalType(type)) {
                return () -> FieldValueCollectors.max(ConversionUtil.getObjectToComparableFunction(type));
            } else {
                return FieldValueCollectors::maxNumericalString;
            }
        case MIN_TEMPORAL:
            // Only input type code 10 gets the comparable-based collector; every other type uses
            // the temporal string collectors.
            if (type == 10) {
                return () -> FieldValueCollectors.min(ConversionUtil.getObjectToComparableFunction(type));

            } else {
                return FieldValueCollectors::minTemporalString;
            }
        case MAX_TEMPORAL:
            if (type == 10) {
                return () -> FieldValueCollectors.max(ConversionUtil.getObjectToComparableFunction(type));
            } else {
                return FieldValueCollectors::maxTemporalString;
            }
        // Any function not handled above throws IllegalArgumentException, so a new
        // AggregateFunction constant needs its own case before it can be used as an output.
        default:
            throw new IllegalArgumentException();
        }
    }

}
