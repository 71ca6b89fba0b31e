/*
 * Holds the input column index that one output column copies its value from; two instances are
 * equal when they name the same index, and the static helpers build the array either from a config
 * map or from the default layout.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.Assert;

import java.util.Map;
import java.util.Objects;

class OutputDataColumn {

    private final int source;

    public OutputDataColumn(int source) {
        Assert.notLessThan(0, source, "Column");
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof OutputDataColumn) {
            OutputDataColumn out = (OutputDataColumn) obj;
            return source == out.source;
        } else {
            return false;
        }
    }

    static OutputDataColumn[] toOutputDataColumns(Map map) throws Exception {
        OutputDataColumn[] array = new OutputDataColumn[map.size()];

        // Keys are the decimal strings "0", "1", ... in output order; e.g. {"0":"2","1":"0"}
        // yields sources [2, 0]. A missing key gives null, which parseInt rejects with
        // NumberFormatException.
        for (int i = 0; i < map.size(); i++) {
            String outputStr = (String) map.get(String.valueOf(i));
            int column = Integer.parseInt(outputStr);
            array[i] = new OutputDataColumn(column);
        }
        return array;
    }

    static OutputDataColumn[] createDefaultOutput(int inputColCount) {
        return SortConfigurationUtil.createDefaultOutputContent(inputColCount)
                .stream()
                .map(OutputDataColumn::new)
                .toArray(OutputDataColumn[]::new);
    }

}
