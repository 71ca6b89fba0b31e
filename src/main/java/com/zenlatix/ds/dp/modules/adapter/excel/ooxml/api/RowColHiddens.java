/*
 * Turns the ROW_TABLE and COLUMN_TABLE configuration tables into one RowColHiddens per sheet,
 * recording which rows and columns to mark hidden or visible. createRowColHiddens drives the flow.
 * createRowHiddenList expands each configured row range into a list of single-row RowHidden
 * entries. createColHiddenMap keeps each column range as one ColHidden, grouped by sheet name, and
 * the two results are then merged by sheet key. Each table row's sheet name, index text and index
 * range are checked before the row is used, and callers read the result through the sorted
 * getters, which reorder the held lists in place.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.excel.ColumnLabelConverter;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterUtil;
import com.zenlatix.ds.dp.modules.adapter.excel.SetHiddenOperationUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class RowColHiddens {

    private final String sheetName;

    /**
     * Holds one inner list per ROW_TABLE row, in table order until sorted; ranges for the same
     * sheet stay as separate lists rather than being joined.
     */
    private final List<List<RowHidden>> rowHiddensList;

    /**
     * Holds all column ranges for this sheet in one flat list, each entry covering a whole range
     * rather than a single column.
     */
    private final List<ColHidden> colHiddens;

    /**
     * Both lists start empty, so hasRowHiddens and hasColHiddens return false until the static
     * factory adds entries.
     */
    public RowColHiddens(String sheetName) {
        this.sheetName = sheetName;
        this.rowHiddensList = new ArrayList<List<RowHidden>>();
        this.colHiddens = new ArrayList<ColHidden>();
    }

    public String getSheetName() {
        return this.sheetName;
    }

    /**
     * Sorts the held list in place and returns that same list, so later changes made by the caller
     * also change this object. Lists with fewer than two ranges are returned as they are, since
     * there is nothing to order.
     */
    public List<List<RowHidden>> getSortedRowHiddensList() {
        if (this.rowHiddensList.size() > 1) {
            Collections.sort(this.rowHiddensList,
                             new Comparator<List<RowHidden>>() {

                                 @Override
                                 public int compare(List<RowHidden> o1,
                                                    List<RowHidden> o2) {
                                     // Orders ranges by their first row, then by their last row;
                                     // for [3,4,5] and [3,4] the first rows tie at 3, and 4 < 5
                                     // puts [3,4] first. An empty inner list would make get(0)
                                     // throw IndexOutOfBoundsException.
                                     int value = o1.get(0).compareTo(o2.get(0));
                                     return value != 0 ? value
                                                      : o1.get(o1.size() - 1).compareTo(o2.get(o2.size() - 1));
                                 }

                             });
        }
        return this.rowHiddensList;
    }

    public boolean hasRowHiddens() {
        return !this.rowHiddensList.isEmpty();
    }

    /**
     * Sorts in place with ColHidden.compareTo, that is by min and then max, and returns the held
     * list itself.
     */
    public List<ColHidden> getSortedColHiddens() {
        if (this.colHiddens.size() > 1) {
            Collections.sort(this.colHiddens);
        }
        return this.colHiddens;
    }

    public boolean hasColHiddens() {
        return !this.colHiddens.isEmpty();
    }

    @Override
    public String toString() {
        // SIMPLE_STYLE prints the field values without field names or the class name.
        return ToStringBuilder.reflectionToString(this,
                                                  ToStringStyle.SIMPLE_STYLE);
    }

    /**
     * Adds the list as one more range without merging it into the ranges already held.
     */
    private void addRowHiddens(List<RowHidden> rowHiddens) {
        this.rowHiddensList.add(rowHiddens);
    }

    /**
     * Appends every entry of the given list to the flat column list.
     */
    private void addColHiddens(List<ColHidden> colHiddens) {
        this.colHiddens.addAll(colHiddens);
    }

    /**
     * Row ranges are merged first and column ranges second; a sheet that appears only in
     * COLUMN_TABLE still gets its own object, with an empty row list.
     */
    public static RowColHiddens[] createRowColHiddens(OperationConfiguration conf,
                                                      OperationContext context) throws InvalidPropertyConfigurationException {
        List<Map<String, List<RowHidden>>> rowHiddenMapList = createRowHiddenList(conf,
                                                                                  context);
        Map<String, List<ColHidden>> colHiddenMap = createColHiddenMap(conf,
                                                                       context);

        // Keyed by StringIgnoreCase so that row and column entries meet under one key whenever
        // those keys are equal; each created object takes its name from the key's getValue().
        Map<StringIgnoreCase, RowColHiddens> rowColHiddens = new HashMap<StringIgnoreCase, RowColHiddens>();

        for (Map<String, List<RowHidden>> rowHiddenMap : rowHiddenMapList) {
            for (String sheetName : rowHiddenMap.keySet()) {
                StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
                if (rowColHiddens.containsKey(sheetNameIgnoreCase)) {
                    rowColHiddens.get(sheetNameIgnoreCase)
                                 .addRowHiddens(rowHiddenMap.get(sheetName));
                } else {
                    RowColHiddens rowColHidden = new RowColHiddens(sheetNameIgnoreCase.getValue());
                    rowColHidden.addRowHiddens(rowHiddenMap.get(sheetName));
                    rowColHiddens.put(sheetNameIgnoreCase, rowColHidden);
                }
            }
        }

        for (String sheetName : colHiddenMap.keySet()) {
            StringIgnoreCase sheetNameIgnoreCase = new StringIgnoreCase(sheetName);
            if (rowColHiddens.containsKey(sheetNameIgnoreCase)) {
                rowColHiddens.get(sheetNameIgnoreCase)
                             .addColHiddens(colHiddenMap.get(sheetName));
            } else {
                RowColHiddens rowColHidden = new RowColHiddens(sheetNameIgnoreCase.getValue());
                rowColHidden.addColHiddens(colHiddenMap.get(sheetName));
                rowColHiddens.put(sheetNameIgnoreCase, rowColHidden);
            }
        }

        // The array order follows HashMap iteration, so it is not the table order and callers must
        // not rely on it.
        return rowColHiddens.values()
                            .toArray(new RowColHiddens[rowColHiddens.size()]);
    }

    /**
     * Each ROW_TABLE row becomes its own single-entry map from sheet name to the expanded rows, so
     * two rows naming the same sheet give two maps rather than one merged list.
     */
    private static List<Map<String, List<RowHidden>>> createRowHiddenList(OperationConfiguration conf,
                                                                          OperationContext context) throws InvalidPropertyConfigurationException {
        List<Map<String, List<RowHidden>>> rowHiddenList = new ArrayList<Map<String, List<RowHidden>>>();
        Configuration.Table rowTable = conf.getTable("ROW_TABLE");
        for (int i = 0, length = rowTable.getRowCount(); i < length; i++) {
            String sheetName = rowTable.getValue(i,
                                                 "SHEET_NAME")
                                       .toString();
            ExcelAdapterUtil.checkSheetName(sheetName);

            String start = rowTable.getValue(i,
                                             "ROW_START")
                                   .toString();
            String end = rowTable.getValue(i,
                                           "ROW_END")
                                 .toString();
            int hidden = rowTable.getValue(i,
                                           "ROW_HIDDEN")
                                 .toInt();

            // Logs the raw start and end text before they are validated, so a row that is later
            // rejected still shows in the debug output.
            if (context.log()
                       .isDebugEnabled()) {
                context.log()
                       .debug(Messages.getString("RowColHidden.row.debug",
                                                 sheetName,
                                                 start,
                                                 end,
                                                 Hidden.toHidden(hidden)
                                                       .getDisplayName()));
            }

            // The checks run on the raw strings ahead of Integer.parseInt, each tagged with its
            // label from Messages.
            SetHiddenOperationUtil.checkRowIndex(start,
                                                 Messages.getString("RowColHidden.startrow.label"));
            SetHiddenOperationUtil.checkRowIndex(end,
                                                 Messages.getString("RowColHidden.endrow.label"));

            int startIndex = Integer.parseInt(start);
            int endIndex = Integer.parseInt(end);
            SetHiddenOperationUtil.checkRowIndexRange(startIndex, endIndex);

            Map<String, List<RowHidden>> hiddenMap = new HashMap<String, List<RowHidden>>();

            List<RowHidden> hiddens = new ArrayList<RowHidden>();
            // The range is inclusive at both ends: start 3, end 5 and ROW_HIDDEN 1 yield
            // RowHidden(3), (4) and (5), each HIDDEN.
            for (int rowIndex = startIndex; rowIndex <= endIndex; rowIndex++) {
                hiddens.add(new RowHidden(rowIndex, Hidden.toHidden(hidden)));
            }

            hiddenMap.put(sheetName, hiddens);
            rowHiddenList.add(hiddenMap);
        }
        return rowHiddenList;
    }

    /**
     * Unlike rows, column ranges are not expanded: each COLUMN_TABLE row adds one ColHidden, and
     * the entries are grouped by the exact sheet name string, in table order.
     */
    private static Map<String, List<ColHidden>> createColHiddenMap(OperationConfiguration conf,
                                                                   OperationContext context) throws InvalidPropertyConfigurationException {
        Map<String, List<ColHidden>> hiddenMap = new HashMap<String, List<ColHidden>>();
        // One converter serves every row; its result is read back through getColumnIndex after
        // each toLabelNumber call.
        ColumnLabelConverter converter = new ColumnLabelConverter();
        Configuration.Table columnTable = conf.getTable("COLUMN_TABLE");
        for (int i = 0, length = columnTable.getRowCount(); i < length; i++) {
            String sheetName = columnTable.getValue(i,
                                                    "SHEET_NAME")
                                          .toString();
            ExcelAdapterUtil.checkSheetName(sheetName);

            String start = columnTable.getValue(i,
                                                "COLUMN_START")
                                      .toString();
            String end = columnTable.getValue(i,
                                              "COLUMN_END")
                                    .toString();
            int hidden = columnTable.getValue(i,
                                              "COLUMN_HIDDEN")
                                    .toInt();

            if (context.log()
                       .isDebugEnabled()) {
                context.log()
                       .debug(Messages.getString("RowColHidden.column.debug",
                                                 sheetName,
                                                 start,
                                                 end,
                                                 Hidden.toHidden(hidden)
                                                       .getDisplayName()));
            }

            SetHiddenOperationUtil.checkColumnIndex(start,
                                                    Messages.getString("RowColHidden.startcolumn.label"));
            SetHiddenOperationUtil.checkColumnIndex(end,
                                                    Messages.getString("RowColHidden.endcolumn.label"));

            // getColumnIndex is read straight after each toLabelNumber call, so the start index is
            // taken before the end label is converted on the same converter.
            converter.toLabelNumber(start);
            int startIndex = converter.getColumnIndex();
            converter.toLabelNumber(end);
            int endIndex = converter.getColumnIndex();
            SetHiddenOperationUtil.checkColumnIndexRange(startIndex, endIndex);

            if (!hiddenMap.containsKey(sheetName)) {
                List<ColHidden> hiddens = new ArrayList<ColHidden>();
                hiddenMap.put(sheetName, hiddens);
            }
            hiddenMap.get(sheetName)
                     .add(new ColHidden(startIndex, endIndex,
                                        Hidden.toHidden(hidden)));
        }
        return hiddenMap;
    }

    /**
     * One row together with its visibility, ordered only by row index.
     */
    public static class RowHidden implements Comparable<RowHidden> {

        private final int rowIndex;

        private final Hidden hidden;

        public RowHidden(int rowIndex, Hidden hidden) {
            this.rowIndex = rowIndex;
            this.hidden = hidden;
        }

        public int getRowIndex() {
            return this.rowIndex;
        }

        public boolean isHidden() {
            return this.hidden == Hidden.HIDDEN;
        }

        /**
         * Returns the enum's numeric form, 0 or 1, unlike ColHidden.getHidden, which returns the
         * enum itself.
         */
        public int getHidden() {
            return this.hidden.getValue();
        }

        /**
         * The hidden flag is ignored, so two entries for the same row compare as equal.
         */
        @Override
        public int compareTo(RowHidden o) {
            return Integer.compare(this.getRowIndex(), o.getRowIndex());
        }
    }

    /**
     * A column range from min to max sharing one visibility; min and max can still be changed
     * after creation.
     */
    public static class ColHidden implements Comparable<ColHidden> {

        private int min;

        private int max;

        private final Hidden hidden;

        public ColHidden(int min, int max, Hidden hidden) {
            this.min = min;
            this.max = max;
            this.hidden = hidden;
        }

        public int getMin() {
            return this.min;
        }

        public int getMax() {
            return this.max;
        }

        public boolean isHidden() {
            return this.hidden == Hidden.HIDDEN;
        }

        public Hidden getHidden() {
            return this.hidden;
        }

        /**
         * Changes the bound in place and returns this for chaining; changing it after
         * getSortedColHiddens leaves that list out of order.
         */
        public ColHidden min(int min) {
            this.min = min;
            return this;
        }

        public ColHidden max(int max) {
            this.max = max;
            return this;
        }

        @Override
        public int compareTo(ColHidden o) {
            // Ranges order by min, with ties broken by max: (2,5) comes before (2,7), which comes
            // before (3,3).
            int value = Integer.compare(this.getMin(), o.getMin());
            return value != 0 ? value : Integer.compare(this.getMax(), o.getMax());
        }
    }

    /**
     * Visibility flag stored as 0 or 1, with display names looked up in Messages by key.
     */
    public static enum Hidden {

        VISIBLE(0, "RowColHidden.visible"), HIDDEN(1, "RowColHidden.hidden");

        private final int value;
        private final String displayNameKey;

        private Hidden(int value, String displayNameKey) {
            this.value = value;
            this.displayNameKey = displayNameKey;
        }

        public int getValue() {
            return this.value;
        }

        public String getValueAsString() {
            return String.valueOf(this.value);
        }

        public String getDisplayName() {
            return Messages.getString(this.displayNameKey);
        }

        /**
         * Only 0 maps to VISIBLE; 1, 2 and -1 all map to HIDDEN, so no integer input is rejected.
         */
        public static Hidden toHidden(int value) {
            return VISIBLE.getValue() == value ? VISIBLE : HIDDEN;
        }
    }
}
