/*
 * Reads a worksheet row by row and feeds each row into the inherited table builder (startTable,
 * startRow, column, endRow, endTable). Reading can stop early when configured end conditions
 * match. buildXml reads on the calling thread and puts the row count into ret under "count".
 * parallelStreamProcessingBuildXml runs the same read on a session-bound thread and puts that
 * thread into ret under Thread.class. In both paths, setupEndCondInfo must run before the
 * SheetHandler is built, because the handler's constructor and its first row use endCondInfo.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007ReadHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.EnoughDataHadException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jxl.biff.CellReferenceHelper;

import org.apache.commons.lang.StringUtils;

class SheetXMLGenerator extends ExcelXMLGenerator {

    /**
     * Kept only so the parallel path can look up the SessionManager proxy.
     */
    private final OperationContext context;
    /**
     * Zero-based column of the first cell in the first row handled; end-condition columns are
     * offsets from it.
     */
    private int startColumn;
    /**
     * Shared by this class and SheetHandler; null when END_ENABLED is false, so isEndCell never
     * matches.
     */
    private EndCondInfo endCondInfo;

    public SheetXMLGenerator(TableDataBuilder builder, WorkBookAdapter book, OperationContext context) throws Exception {
        super(builder, book, context.log());
        this.context = context;
    }

    /**
     * Receives rows from readGrid; one instance is created per build, so its counters start fresh
     * each read.
     */
    private class SheetHandler implements Excel2007ReadHandler {

        /**
         * Counts only emitted rows; a skipped first line and the row that triggers termination are
         * not counted.
         */
        private int rowCount = 0;
        private final boolean skipFirstLine;
        private boolean isFirstRow = true;

        public SheetHandler(boolean skipFirstLine) {
            this.skipFirstLine = skipFirstLine;
            if (endCondInfo != null) {
                endCondInfo.initEndConditions();
            }
        }

        /**
         * Under OR (and false), the first cell matching any condition ends the read; under AND,
         * each match sets its flag and the read ends only once every flag is set, possibly by
         * cells in different rows. endCondInfo is non-null here because isEndCell returns false
         * when it is null.
         */
        private boolean isTerminate(Excel2007Cell[] cells) {
            for (Excel2007Cell cell : cells) {
                if (isEndCell(cell)) {
                    boolean terminate = true;
                    if (endCondInfo.isAnd()) {
                        terminate = isAllTrue();
                    }
                    if (terminate) {
                        return terminate;
                    }
                }
            }
            return false;
        }

        @Override
        public void handle(Excel2007Cell[] cells) throws EnoughDataHadException {
            if (isFirstRow) {
                isFirstRow = false;
                // Example: if the first row starts at C5, getColumn gives 2, so a condition on the
                // second COLUMN_NAME entry maps to column 3 (D).
                startColumn = cells.length > 0 ? CellReferenceHelper.getColumn(cells[0].getPosition()) : 0;
                if (endCondInfo != null) {
                    endCondInfo.createEndColumnIndexes(startColumn);
                }
                // With SKIP_FIRST_LINE the first row is never emitted or counted, but it can still
                // end the read.
                if (skipFirstLine) {
                    if (isTerminate(cells)) {
                        throw new EnoughDataHadException();
                    }
                    return;
                }
            }
            // Clears flags for conditions with no row number, so under AND those must all match
            // within this row; flags tied to a row number persist.
            if (endCondInfo != null) {
                endCondInfo.initEndConditions();
            }
            try {
                // Termination is checked before startRow, so the matching row itself is excluded
                // from the output.
                if (isTerminate(cells)) {
                    throw new EnoughDataHadException();
                }
                startRow();
                for (Excel2007Cell cell : cells) {
                    column(Helper.fetchColumnValue(cell));
                }
                endRow();
                logRow(cells);
            } catch (Exception e) {
                if (e instanceof EnoughDataHadException) {
                    throw (EnoughDataHadException) e;
                }
                throw new IllegalStateException(e);
            }
            rowCount++;
        }

        public int getRowCount() {
            return rowCount;
        }

        /**
         * rowCount is incremented after logging, so rowCount + 1 is the 1-based number of the row
         * just emitted.
         */
        private void logRow(Excel2007Cell[] cells) {
            if (log.isFinestEnabled()) {
                log.finest(Messages.getString("ExcelXMLGenerator.msg.read.start", (rowCount + 1)));
            }
            if (log.isDebugEnabled()) {
                List<String> values = new ArrayList<>();
                for (Excel2007Cell cell : cells) {
                    values.add(cell == null ? "" : cell.getValue());
                }
                String detail = StringUtils.join(values.toArray(), ",");
                log.debug(Messages.getString("ExcelXMLGenerator.msg.rowCount", rowCount + 1, detail));
            }
        }
    }

    /**
     * The table is started and ended even when no grid is read, giving an empty table and a count
     * of "0". The column count passed to readGrid is the length of COLUMN_TYPE.
     */
    void buildXml(ExcelAdapterProperties props, Map ret) throws Exception {
        setupEndCondInfo(props);
        boolean skipFirstLine = isSkipFirstLine(props);
        int length = props.getArrayProperty("COLUMN_TYPE").length;
        String sheetName = props.getStringProperty("TARGET_NAME");
        if (log().isFinfoEnabled()) {
            log().finfo(Messages.getString("msg.sheet.read.start", sheetName));
        }

        SheetHandler handler = new SheetHandler(skipFirstLine);
        startTable();
        String startCellPosition = getStartCellString(props, sheetName);
        // A null position, for example from a START_STRING search, skips the read entirely.
        if (startCellPosition != null) {
            getWorkBook().readGrid(sheetName, handler, getStartCellString(props, sheetName), length);
        }
        endTable();
        // Stores the handler's count in the inherited rows field, which getRows reports.
        this.rows = handler.getRowCount();
        if (log().isInfoEnabled()) {
            log().info(Messages.getString("read.end", String.valueOf(getRows())));
        }
        ret.put("count", String.valueOf(getRows()));
    }

    /**
     * Without START_ENABLED the read starts at A1. With START_COND it uses the START_CELL address.
     * Otherwise it searches the sheet for the START_STRING value, passing SENSITIVE.
     */
    private String getStartCellString(ExcelAdapterProperties props, String sheetName) throws Exception {
        if (isStartEnabled(props)) {
            if (isStartCellAddr(props)) {
                return props.getStringProperty("START_CELL");
            } else {
                String startCellValue = props.getStringProperty("START_STRING");
                return getWorkBook().findCellPositionByValue(sheetName, startCellValue, Excel2007.SheetNameCaseSensitivity.SENSITIVE);
            }
        }
        return "A1";
    }

    /**
     * Returns once the thread has started; output, the row count and any failure come only from
     * that thread. Failures go to setProducerThreadException rather than to the caller.
     */
    void parallelStreamProcessingBuildXml(ExcelAdapterProperties props, Map ret) throws Exception {
        boolean skipFirstLine = isSkipFirstLine(props);
        setupEndCondInfo(props);
        int length = props.getArrayProperty("COLUMN_TYPE").length;
        String sheetName = props.getStringProperty("TARGET_NAME");
        SheetHandler handler = new SheetHandler(skipFirstLine);
        if (log().isFinfoEnabled()) {
            log().finfo(Messages.getString("msg.sheet.read.start", sheetName));
        }

        SessionManager sm = context.getProxy(SessionManager.class);

        // The thread is created through the SessionManager so the read runs with the current
        // session.
        Thread parsingThread = sm.createThreadWithSession(new Runnable() {

            @Override
            public void run() {
                try {
                    startTable();
                    getWorkBook().readGrid(sheetName, handler, getStartCellString(props, sheetName), length);
                    endTable();
                    if (log().isInfoEnabled()) {
                        log().info(Messages.getString("read.end", String.valueOf(handler.getRowCount())));
                    }
                } catch (Throwable e) {
                    setProducerThreadException(e);
                }
            }
        });
        parsingThread.start();
        ret.put(Thread.class, parsingThread);
    }

    /**
     * Conditions are indexed in parallel across endColumnIndexes, rowIndexs and condValues; count
     * carries that index. A condition matches when its column equals the cell's column, its row
     * number is blank or equals the cell's 1-based row, and its value is the literal
     * "end.condvalue" or equals the cell value. Only the first matching condition's flag is set.
     */
    private boolean isEndCell(Excel2007Cell cell) {
        if (endCondInfo == null) {
            return false;
        }
        int row = CellReferenceHelper.getRow(cell.getPosition());
        int column = CellReferenceHelper.getColumn(cell.getPosition());
        String value = cell.getValue();
        int[] i = endCondInfo.getEndColumnIndexes();
        int count = 0;
        for (int endColumnIndex : i) {
            if (endColumnIndex != column) {
                count++;
            } else {
                String strRowIndex = endCondInfo.getRowIndex(count).trim();
                // Example: a cell at D10 gives getRow 9, so a condition with ROW_NUMBER "10"
                // matches, while "9" does not.
                if (StringUtils.isNotBlank(strRowIndex) && Integer.parseInt(strRowIndex) != (row + 1)) {
                    count++;
                } else {
                    String condValue = endCondInfo.getCondValues(count);
                    if (condValue.equals("end.condvalue") || condValue.equals(value)) {
                        endCondInfo.setEndCondTrue(count);
                        return true;
                    } else {
                        count++;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true for an empty flag array.
     */
    private boolean isAllTrue() {
        boolean[] endConds = endCondInfo.getEndConds();
        for (boolean end : endConds) {
            if (!end) {
                return false;
            }
        }
        return true;
    }

    /**
     * Condition mode is AND unless some entry is exactly "OR"; one "OR" switches all conditions to
     * OR, and an empty array gives AND.
     */
    private boolean createAndOr(String[] andOr) {
        for (String str : andOr) {
            if (str.equals("OR")) {
                return false;
            }
        }
        return true;
    }

    private boolean isStartEnabled(ExcelAdapterProperties props) {
        return props.getBooleanProperty("START_ENABLED");
    }

    private boolean isSkipFirstLine(ExcelAdapterProperties props) {
        return props.getBooleanProperty("SKIP_FIRST_LINE");
    }

    private boolean isStartCellAddr(ExcelAdapterProperties props) {
        return props.getBooleanProperty("START_COND");
    }

    /**
     * Called once per build; when END_ENABLED is false, endCondInfo is cleared so no end
     * conditions apply.
     */
    private void setupEndCondInfo(ExcelAdapterProperties props) {
        boolean isEndEnabled = props.getBooleanProperty("END_ENABLED");
        if (isEndEnabled) {
            // These arrays are read by the same index per condition; ROW_NUMBER and COND_VALUE
            // must be at least as long as END_COLUMN_NAME.
            String[] endColumnNames = (String[]) props.getArrayProperty("END_COLUMN_NAME");
            String[] rowIndexs = (String[]) props.getArrayProperty("ROW_NUMBER");
            String[] condValues = (String[]) props.getArrayProperty("COND_VALUE");
            String[] andOr = (String[]) props.getArrayProperty("AND_OR");
            boolean and = createAndOr(andOr);
            String[] columnNames = (String[]) props.getArrayProperty("COLUMN_NAME");
            endCondInfo = new EndCondInfo(columnNames, endColumnNames, rowIndexs, condValues, and);
        } else {
            endCondInfo = null;
        }
    }

    /**
     * One flag per end condition records whether it has matched; column indexes are filled only
     * when the first row arrives.
     */
    private class EndCondInfo {

        private final String[] columnNames;
        private boolean[] endConds;
        private int[] endColumnIndexes;
        private final String[] endColumnNames;
        private final String[] rowIndexs;
        private final String[] condValues;
        private final boolean and;

        public EndCondInfo(String[] columnNames, String[] endColumnNames, String[] rowIndexs, String[] condValues, boolean and) {
            this.columnNames = columnNames;
            this.endColumnNames = endColumnNames;
            this.rowIndexs = rowIndexs;
            this.condValues = condValues;
            this.and = and;
            createEndConds(endColumnNames.length);
        }

        private void createEndConds(int length) {
            endConds = new boolean[length];
            Arrays.fill(endConds, false);
        }

        /**
         * Names missing from COLUMN_NAME get -1, which never equals a zero-based cell column, so
         * those conditions never match.
         */
        void createEndColumnIndexes(int startColumn) {
            endColumnIndexes = new int[endColumnNames.length];
            for (int i = 0; i < endColumnNames.length; i++) {
                String endColumnLabel = endColumnNames[i];
                int targetColumnIndex = getTargetColumnIndex(endColumnLabel);
                endColumnIndexes[i] = targetColumnIndex == -1 ? -1 : startColumn + targetColumnIndex;
            }
        }

        boolean[] getEndConds() {
            return endConds;
        }

        String getCondValues(int i) {
            return condValues[i];
        }

        boolean isAnd() {
            return and;
        }

        String getRowIndex(int i) {
            return rowIndexs[i];
        }

        private int getTargetColumnIndex(String endColumnLabel) {
            for (int i = 0; i < columnNames.length; i++) {
                String columnLabel = columnNames[i];
                if (columnLabel.equals(endColumnLabel)) {
                    return i;
                }
            }
            return -1;
        }

        int[] getEndColumnIndexes() {
            return endColumnIndexes;
        }

        void setEndCondTrue(int i) {
            endConds[i] = true;
        }

        /**
         * Only conditions whose row number is exactly the empty string are reset; a
         * whitespace-only row number counts as blank in isEndCell but keeps its flag set across
         * rows.
         */
        void initEndConditions() {
            int length = endConds.length;
            for (int i = 0; i < length; i++) {
                if ("".equals(rowIndexs[i])) {
                    endConds[i] = false;
                }
            }
        }
    }
}
