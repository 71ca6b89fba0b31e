/*
 * Reads a converter configuration into the input columns, sort keys, output columns and keep-order
 * flag that the sort needs. The key map and the manual output map pass the SortConfigurationUtil
 * checks against the input columns before they are parsed. From these values it derives the
 * required column set that SortActionCreator uses to lay out the reduced row arrays. The getters
 * return the internal lists and set directly, so changes made by a caller alter this
 * configuration.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.script.converter.ConverterConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

class SortConfiguration {

    private final boolean keepOrder;
    private final List<InputDataColumn> inputColumnList = new ArrayList<>();
    private final List<SortKey> sortKeyList = new ArrayList<>();
    private final List<OutputDataColumn> outputColumnList = new ArrayList<>();
    /**
     * Insertion order matters: sort key columns come first, then output sources, and a column
     * already present keeps its first position; e.g. keys on 3 and 1 with outputs 0, 1, 3 give {3,
     * 1, 0}.
     */
    private final LinkedHashSet<Integer> requiredColumnIndices = new LinkedHashSet<>();

    public SortConfiguration(ConverterConfiguration config) throws Exception {
        Assert.notNull(config, "Config");
        InputDataColumn[] inputColumns = InputDataColumn.toInputDataColumns(config.getMap("inputData"));
        Map keyConfig = config.getMap("keyConfig");
        SortConfigurationUtil.validateKeyConfig(inputColumns, keyConfig);
        SortKey[] sortKeys = SortKey.toSortKeys(keyConfig);
        OutputDataColumn[] outputColumns;
        // Without manual output setup, the default output layout is built from the input column
        // count alone.
        if (config.getBoolean("manualOutputSetup")) {
            Map outputConfig = config.getMap("outputConfig");
            SortConfigurationUtil.validateOutputConfig(inputColumns, outputConfig);
            outputColumns = OutputDataColumn.toOutputDataColumns(outputConfig);
        } else {
            outputColumns = OutputDataColumn.createDefaultOutput(inputColumns.length);
        }
        this.keepOrder = config.getBoolean("keepOrder");

        processArray(inputColumns, inputColumnList::add);
        processArray(sortKeys, sortKeyList::add);
        processArray(outputColumns, outputColumnList::add);
        // ソートに使用するカラムと出力に必要なカラムのみ保持したい
        sortKeyList.forEach((key) -> requiredColumnIndices.add(key.getColumn()));
        outputColumnList.forEach((outputColumn) -> requiredColumnIndices.add(outputColumn.getSource()));
    }

    public boolean isKeepOrder() {
        return keepOrder;
    }

    int[] getOutputColumnTypes() {
        int[] outputTypes = new int[outputColumnList.size()];
        Arrays.setAll(outputTypes, i -> {
            // Each output column takes the type of the input column it copies; e.g. sources [3, 0]
            // give the types of input columns 3 and 0.
            int srcCol = outputColumnList.get(i).getSource();
            return inputColumnList.get(srcCol).getType();
        });
        return outputTypes;
    }

    List<InputDataColumn> getInputColumns() {
        return inputColumnList;
    }

    InputDataColumn getInputColumn(int index) {
        return inputColumnList.get(index);
    }

    int getInputColumnCount() {
        return inputColumnList.size();
    }

    int getOutputColumnCount() {
        return outputColumnList.size();
    }

    List<SortKey> getSortKeys() {
        return sortKeyList;
    }

    List<OutputDataColumn> getOutputColumns() {
        return outputColumnList;
    }

    Set<Integer> getRequiredColumnIndices() {
        return requiredColumnIndices;
    }

    private static <T> void processArray(T[] array, Consumer<? super T> consumer) {
        for (T t : array) {
            consumer.accept(t);
        }
    }
}
