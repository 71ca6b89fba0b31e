/*
 * Reads an aggregation setup from a ConverterConfiguration and validates each map before turning
 * it into typed input, key, target and output lists. Output columns come either from an explicit
 * output map or, by default, from the keys followed by the targets. The constructor then derives
 * the set of source columns the aggregation reads, in the order that the required-value arrays in
 * AggregateActionCreator follow. It also records whether any output function depends on row order.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.script.converter.ConverterConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

class AggregateConfiguration {
    private final List<InputDataColumn> inputColumnList = new ArrayList<>();
    private final List<AggregateKey> aggregateKeyList = new ArrayList<>();
    private final List<AggregateTarget> aggregateTargetList = new ArrayList<>();
    private final List<OutputDataColumn> outputColumnList = new ArrayList<>();
    /**
     * Key columns come first, then the source columns of non-count outputs; a column is kept once
     * at its first position, so key 2 with outputs sum(4) and first(2) gives {2, 4}.
     */
    private final LinkedHashSet<Integer> requiredColumnIndices = new LinkedHashSet<>();
    private boolean hasOrderDependentFunction = false;

    public AggregateConfiguration(ConverterConfiguration config) throws Exception {
        Assert.notNull(config, "Config");
        InputDataColumn[] inputColumns = InputDataColumn.toInputDataColumns(config.getMap("inputData"));
        Map keyConfig = config.getMap("keyConfig");
        // Key config is validated before keys are parsed, and target config is validated against
        // it, so parsing only sees checked maps.
        AggregateConfigurationUtil.validateKeyConfig(inputColumns, keyConfig);
        AggregateKey[] aggregateKeys = AggregateKey.toAggregateKeys(keyConfig);
        Map targetConfig = config.getMap("targetConfig");
        AggregateConfigurationUtil.validateTargetConfig(inputColumns, keyConfig, targetConfig);
        AggregateTarget[] aggregateTargets = AggregateTarget.toAggregateTargets(targetConfig);

        OutputDataColumn[] outputColumns;
        // The output map is read and validated only in manual mode; otherwise it is not consulted.
        if (config.getBoolean("manualOutputSetup")) {
            Map outputConfig = config.getMap("outputConfig");
            AggregateConfigurationUtil.validateOutputConfig(inputColumns, keyConfig, targetConfig, outputConfig);
            outputColumns = OutputDataColumn.toOutputDataColumns(outputConfig);
        } else {
            // The default output is built from each key's column and each target's column and
            // function, supplied through index-based callbacks.
            outputColumns = OutputDataColumn.createDefaultOutput(
                    aggregateKeys.length, i -> aggregateKeys[i].getColumn(),
                    aggregateTargets.length, i -> {
                        AggregateTarget target = aggregateTargets[i];
                        return new Object[] {target.getColumn(), target.getFunction()};
                    });
        }

        processArray(inputColumns, inputColumnList::add);
        processArray(aggregateKeys, aggregateKeyList::add);
        processArray(aggregateTargets, aggregateTargetList::add);
        processArray(outputColumns, outputColumnList::add);

        aggregateKeyList.forEach(key -> requiredColumnIndices.add(key.getColumn()));
        outputColumnList.forEach(output -> {
            if (!output.isCount()) {
                requiredColumnIndices.add(output.getSourceColumn());
                // Count outputs are skipped because they have no source column.
                hasOrderDependentFunction = hasOrderDependentFunction || AggregateFunction.isOrderDependent(output.getFunction());
            }
        });
    }


    List<InputDataColumn> getInputColumns() {
        return inputColumnList;
    }

    List<AggregateKey> getAggregateKeys() {
        return aggregateKeyList;
    }

    List<OutputDataColumn> getOutputColumns() {
        return outputColumnList;
    }

    List<AggregateTarget> getAggregateTargets() {
        return aggregateTargetList;
    }

    Set<Integer> getRequiredColumnIndices() {
        return requiredColumnIndices;
    }

    boolean hasKeys() {
        return !aggregateKeyList.isEmpty();
    }

    boolean hasOrderDependentFunction() {
        return hasOrderDependentFunction;
    }

    /**
     * Count outputs pass -1 because they have no input type; key outputs keep their input type;
     * the others map the input type through their function.
     */
    int[] getOutputColumnTypes() {
        ToIntFunction<OutputDataColumn> toOutputType = output -> {
            if (output.isCount()) {
                return output.getFunction().getOutputType(-1);
            }
            int inputType = getInputDataColumn(output.getSourceColumn()).getType();
            if (output.isKey()) {
                return inputType;
            }
            return output.getFunction().getOutputType(inputType);
        };
        return outputColumnList.stream().mapToInt(toOutputType).toArray();
    }

    int getRequiredColumnCount() {
        return requiredColumnIndices.size();
    }

    InputDataColumn getInputDataColumn(int index) {
        return inputColumnList.get(index);
    }

    int getInputDataColumnCount() {
        return inputColumnList.size();
    }

    int getAggregateKeyCount() {
        return aggregateKeyList.size();
    }

    int getOutputDataColumnCount() {
        return outputColumnList.size();
    }

    private static <T> void processArray(T[] array, Consumer<? super T> consumer) {
        for (T t : array) {
            consumer.accept(t);
        }
    }
}
