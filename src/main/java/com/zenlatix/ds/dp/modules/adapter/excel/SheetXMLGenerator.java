/*
 * Reads a block of cells from one worksheet and passes it row by row to the table builder,
 * stopping at a configurable end condition. Both entry points first load settings from the
 * properties. They then resolve the sheet, the start cell and the end conditions, and run buildRow
 * between startTable and endTable, either on the calling thread or on a new producer thread.
 * buildRow asks hasColumns to gather each row's cells through addContents and isEndCell, and
 * startRowColumn converts the gathered cells and writes them. The fields filled during setup are
 * shared by all these steps, and EndCondInfo keeps the per-condition match flags across rows.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * ExcelのシートをXMLに変換します。
 */
class SheetXMLGenerator extends ExcelXMLGenerator {
    /**
     * Converts each gathered cell to a string by its column position; it is built from COLUMN_TYPE
     * in initCellInfo.
     */
    private CellInfo cellInfo;
    private boolean isReadFormula;
    /**
     * Sheet coordinates of the start cell, copied in buildRow; hasColumns reads columns from
     * startColumn onward.
     */
    private int startColumn;
    private int startRow;
    /**
     * Number of columns read per row, taken from the length of COLUMN_NAME.
     */
    private int columnSize;
    /**
     * Null when end conditions are disabled; isEndCell then never matches and reading runs to the
     * last sheet row.
     */
    private EndCondInfo endCondInfo;
    /**
     * Cells of the row being gathered; hasColumns replaces the list for each row and
     * startRowColumn writes it out.
     */
    private List<Cell> cellList;
    /**
     * Stays true until the first row from the start cell is consumed, whether that row is skipped
     * as a header or written.
     */
    private boolean isFirstRow = true;
    /**
     * When set, end columns are resolved by name against COLUMN_NAME on the first row, instead of
     * being parsed as column labels in the EndCondInfo constructor.
     */
    private boolean compat202;
    /**
     * When set, AND conditions without a row number are not reset after each written row, so their
     * matches can accumulate across rows.
     */
    private boolean endConditionCompat2211;
    private boolean excelGetNumberCellContentCompatEnabled = false;
    private boolean emptyDateCellNotNull = false;

    public SheetXMLGenerator(TableDataBuilder builder, Workbook book, OperationContext context)
            throws Exception {
        super(builder, book, context.log());
    }

    @Override void buildXml(ExcelAdapterProperties props, Map ret)
            throws Exception {

        // Settings must be loaded before setupEndCondInfo, because the EndCondInfo constructor
        // reads compat202.
        initCellInfo(props);
        setupColumnSize(props);
        setIsReadFormula(props);
        initComponentProperties(props);

        boolean skipFirstLine = isSkipFirstLine(props);
        Sheet sheet = getSheet(props);
        Cell startCell = createStartCell(sheet, props);
        setupEndCondInfo(props);
        log().finfo(Messages.getString("msg.sheet.read.start", sheet.getName()));
        startTable();

        // Cellデータを行ごとに読み込む
        buildRow(sheet, startCell, skipFirstLine);
        endTable();
        int count = getRows();
        log().info(Messages.getString("read.end", String.valueOf(count)));
        // The row count goes back to the caller as a string under the count key.
        ret.put("count", String.valueOf(count));
    }

    @Override void parallelStreamProcessingBuildXml(ExcelAdapterProperties props, Workbook book,
            FileConnection fileConnection, Map ret) throws Exception {
        initCellInfo(props);
        setupColumnSize(props);
        setIsReadFormula(props);
        initComponentProperties(props);

        boolean skipFirstLine = isSkipFirstLine(props);
        Sheet sheet = getSheet(props);
        Cell startCell = createStartCell(sheet, props);
        setupEndCondInfo(props);
        log().finfo(Messages.getString("msg.sheet.read.start", sheet.getName()));
        // Parsing runs on a separate producer thread, and failures are not thrown to this caller
        // but recorded through setProducerThreadException.
        Thread parsingThread = new Thread(new Runnable() {

            @Override public void run() {

                try {
                    startTable();
                    buildRow(sheet, startCell, skipFirstLine);
                    endTable();
                    int count = getRows();
                    log().info(Messages.getString("read.end", String.valueOf(count)));
                } catch (Throwable e) {
                    setProducerThreadException(e);
                } finally {
                    // 実際に取得し終わった後にBookをcloseする
                    if (book != null) {
                        // Closing happens in finally, after parsing ends or fails, because the
                        // thread may still be reading the workbook after this method has returned.
                        book.close();
                    }
                    if (fileConnection != null) {
                        try {
                            // An error while closing the input stream is also recorded as a
                            // producer exception rather than thrown out of run.
                            fileConnection.closeInputStream();
                        } catch (Throwable e) {
                            setProducerThreadException(e);
                        }
                    }
                }
            }
        });
        parsingThread.start();
        // The running thread is handed back under the Thread.class key so the caller can wait for
        // it; unlike buildXml, this method stores no count entry.
        ret.put(Thread.class, parsingThread);
    }

    /**
     * 対象シートを取得します。
     * @param props プロパーティ情報のラッパー
     * @return 取得対象のシート
     */
    private Sheet getSheet(ExcelAdapterProperties props) {
        String sheetName = props.getStringProperty("TARGET_NAME");

        Sheet sheet = getWorkBook().getSheet(sheetName);

        if (sheet == null) { // 取れなければ先頭のシートを取得する
            sheet = getWorkBook().getSheet(0);
        }
        return sheet;
    }

    /**
     * Cellデータを行ごとに読み込みます。
     * @param sheet 1シートのデータ
     * @param startCell データの開始位置
     * @throws Exception Builder実行時に発生した例外
     */
    private void buildRow(Sheet sheet, Cell startCell, boolean skipFirstLine)
            throws Exception {

        // A null start cell, from an empty sheet or an unmatched start string, produces a table
        // with no rows.
        if (startCell != null) {
            startColumn = startCell.getColumn();
            startRow = startCell.getRow();

            // Rows run from the start row to the sheet's last row, and columns before startColumn
            // are never read.
            for (int i = startRow, rows = sheet.getRows(); i < rows; i++) {

                if (isFirstRow && compat202 && endCondInfo != null) {
                    // In compat202 mode the end column indexes depend on startColumn, so they are
                    // computed here before the first row is checked.
                    endCondInfo.setEndColumnIndex(startColumn);
                }
                // When the first row is the header line, it is dropped without being checked
                // against the end conditions.
                if (skipFirstLine && isFirstRow) {
                    isFirstRow = false;
                } else {
                    // 終了条件に一致した場合、その行以降の読み込み処理は行わない

                    if (!hasColumns(sheet, i)) {
                        // Returning here also leaves the matching row unwritten.
                        return;
                    }
                    startRowColumn();

                    if (isFirstRow) {
                        isFirstRow = false;
                    }
                }
            }
        }
    }

    /**
     * 行のセルを集め、終了条件に一致すればfalseを返す<br>
     * @param sheet 対象シート
     * @param row 行
     * @return 終了条件に一致すればfalse
     */
    private boolean hasColumns(Sheet sheet, int row) {
        // A fresh list is made for each row, so cells from a row cut off by an end condition never
        // reach startRowColumn.
        cellList = new ArrayList<>();
        // For example, with startColumn 2 and three column names, columns 2, 3 and 4 are read.
        for (int i = startColumn; i < columnSize + startColumn; i++) {
            try {
                Cell cell = sheet.getCell(i, row);
                // The row number is passed one-based, so ROW_NUMBER values in the end conditions
                // count from 1.
                if (!addContents(cell, row + 1, i)) {
                    return false;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // If getCell throws for a column past the sheet's width, the cells gathered so far
                // are kept and the row is still written.
                return true;
            }
        }
        return true;
    }

    private boolean addContents(Cell cell, int row, int column) {
        // In OR mode any matching cell ends reading. In AND mode a match only marks its condition,
        // and the cell is kept until every condition has matched.
        if (isEndCell(cell, row, column)) {
            // AND条件の場合はすべての終了条件に一致するまでためる
            if (endCondInfo.isAnd()) {
                if (isAllTrue()) {
                    // isEndCell has already set this cell's flag, so the cell that completes the
                    // set of conditions is the one that stops the row.
                    return false;
                }
                cellList.add(cell);
                return true;
            }
            return false;
        }
        cellList.add(cell);
        return true;
    }

    /**
     * 行内のColumnの値を読み込みます。
     * @throws Exception Excelからの値の取得時にに発生する例外
     */
    private void startRowColumn() throws Exception {
        startRow();
        int columnCount = 0;
        for (Cell cell : cellList) {
            // カラムの書き込み
            String cellValue = cellInfo.readCellValue(cell, columnCount, isReadFormula,
                    excelGetNumberCellContentCompatEnabled, emptyDateCellNotNull);
            if (log.isDebugEnabled()) {
                if (columnCount > 0) {
                    debugMsg.append(",");
                }
                debugMsg.append(cellValue);
            }
            column(cellValue);
            columnCount++;
        }

        // A row with no gathered cells is still opened and closed, but it is not counted in rows.
        if (columnCount > 0) {
            rows++;
        }

        endRow();
        // AND条件の場合、行番号指定のない終了条件を行ごとにリセットする
        if (endCondInfo != null && endCondInfo.isAnd() && !endConditionCompat2211) {
            endCondInfo.initEndConditions();
        }
    }

    /**
     * セルが終了条件に一致するか否かを判定します。
     * @param cell 現在読み込み中のセルのデータ
     * @param rowIndex  現在読み込み中のrowのindex
     * @param columnIndex 現在読み込み中のcolumnのindex
     * @return 終了条件に一致すればtrue
     */
    private boolean isEndCell(Cell cell, int rowIndex, int columnIndex) {
        if (endCondInfo == null) {
            return false;
        }

        // condCount walks the conditions in step with their column indexes and is the index used
        // for row numbers, values and flags.
        int[] i = endCondInfo.getEndColumnIndexes();
        int condCount = 0;

        for (int endColumnIndex : i) {
            // カラム位置が一致するか判定する
            // 一致しない場合
            if (endColumnIndex != columnIndex) {
                condCount++;
            } else {
                // 列値のindex
                String strRowIndex = endCondInfo.getRowIndex(condCount).trim();
                // 終了行使用時のみチェックする
                if (!strRowIndex.equals("")) {
                    // A non-blank row number limits the condition to that one-based row; a
                    // non-numeric value throws NumberFormatException.
                    int row = Integer.parseInt(strRowIndex);
                    if (row != rowIndex) {
                        condCount++;
                        continue;
                    }
                }
                // 終了値
                String condValue = endCondInfo.getCondValues(condCount);
                // 現在値
                String currentValue = cell.getContents();
                // A condition value equal to the literal end.condvalue matches any content;
                // otherwise the cell's contents string must be equal to it. For example, column
                // index 2, row 5 and value END match only a cell in column index 2 of row 5 that
                // reads END.
                if (condValue.equals("end.condvalue") || condValue.equals(currentValue)) {
                    if (endCondInfo.isAnd()) {
                        endCondInfo.setEndCondTrue(condCount);
                    }

                    // The first matching condition ends the search, so in AND mode one cell marks
                    // at most one condition.
                    return true;
                }

                condCount++;
            }
        }
        // ループを抜けた場合は終了条件に一致しない
        return false;
    }

    /**
     * 取得された終了条件に関する情報をチェックして、すべてtrueになっているか否かを
     * 判定します。
     * @return すべてtrueであればtrue
     */
    private boolean isAllTrue() {
        boolean[] endConds = endCondInfo.getEndConds();

        // すべてtrueか否かを調べる
        for (boolean end : endConds) {
            if (!end) {
                return false;
            }
        }
        return true;
    }

    /**
     * Condition設定のAND判断をチェックします。
     * @param andOr 終了条件のAND・OR判断文字列
     * @return すべてのAND・ORがANDだったらtrue
     */
    private boolean createAndOr(String[] andOr) {
        // A single OR entry switches the whole set to OR mode; for example, AND, OR, AND yields
        // false, and an empty array yields true.
        for (String str : andOr) {
            if (str.equals("OR")) {
                return false;
            }
        }

        return true;
    }

    /**
     * 読み込み開始条件設定フラグを返す
     * @param props プロパーティ情報のラッパー
     * @return 読み込み開始条件設定されているか否か
     */
    private boolean isStartEnabled(ExcelAdapterProperties props) {
        return props.getBooleanProperty("START_ENABLED");
    }

    /**
     * 1行目をカラム名にするか否か
     * @param props プロパーティ情報のラッパー
     * @return 1行目をカラム名にしていたら true
     */
    private boolean isSkipFirstLine(ExcelAdapterProperties props) {
        return props.getBooleanProperty("SKIP_FIRST_LINE");
    }

    /**
     * セルの数式を読み込むか否かを設定します。
     * @param props プロパーティ情報のラッパー
     */
    private void setIsReadFormula(ExcelAdapterProperties props) {
        isReadFormula = props.getBooleanProperty("READ_METADATA");
    }

    /**
     * 読み込み開始条件がセルアドレスかどうかを返す。
     * @param props プロパーティ情報のラッパー
     * @return 読み込み開始条件がセルアドレスの場合true
     */
    private boolean isStartCellAddr(ExcelAdapterProperties props) {
        return props.getBooleanProperty("START_COND");
    }

    /**
     * 読み込み開始条件の文字列を返す
     * @param props プロパーティ情報のラッパー
     * @return 読み込み開始条件を表す文字列
     */
    private String createStartCellValue(ExcelAdapterProperties props) {
        String startCellValue = null;
        if (isStartCellAddr(props)) {
            startCellValue = props.getStringProperty("START_CELL");
        } else {
            startCellValue = props.getStringProperty("START_STRING");
        }
        return startCellValue;
    }

    /**
     * 開始条件のCellを取得する<br>
     * 開始条件が設定されていなければ先頭のセルを返す<br>
     * @param sheet セルを取得するSheetデータ
     * @param props プロパーティ情報のラッパー
     * @return 読み込み開始レコードの開始セル
     * @throws Exception 例外処理
     */
    private Cell createStartCell(Sheet sheet, ExcelAdapterProperties props) throws Exception {
        Cell startCell = null;

        if (isStartEnabled(props)) {
            // 読み込み開始条件から読み込み位置を決定する
            String startCellValue = createStartCellValue(props);
            CellCreator creator = new CellCreator(sheet);
            try {
                startCell = creator.createStartCell(startCellValue, isStartCellAddr(props));
            } catch (Exception e) {
                // When a start string cannot be found, the exception is ignored and the null start
                // cell leads to an empty table; only a bad address is reported.
                if (isStartCellAddr(props)) {
                    throw new InvalidStartCellAddressException(startCellValue);
                }
            }
        } else {
            try {
                // Without a start condition, reading begins at the first cell, and an empty sheet
                // yields null.
                startCell = sheet.getCell(0, 0);
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }
        return startCell;
    }

    /**
     * Sheet読み込み時のCell情報を初期化します。
     * @param props プロパーティ情報のラッパー
     */
    private void initCellInfo(ExcelAdapterProperties props) {
        String[] types =
                (String[]) props.getArrayProperty("COLUMN_TYPE");
        cellInfo = new CellInfo(types, log);
    }

    /**
     * カラム数を設定します。
     * @param props プロパーティ情報のラッパー
     */
    private void setupColumnSize(ExcelAdapterProperties props) {
        columnSize = props.getArrayProperty("COLUMN_NAME").length;
    }

    /**
     * 終了条件オブジェクトの生成を行います。
     * @param props プロパーティ情報のラッパー
     */
    private void setupEndCondInfo(ExcelAdapterProperties props) {

        boolean isEndEnabled = props.getBooleanProperty("END_ENABLED");

        if (isEndEnabled) {
            String[] endColumnNames =
                    (String[]) props.getArrayProperty("END_COLUMN_NAME");
            String[] rowIndexs =
                    (String[]) props.getArrayProperty("ROW_NUMBER");
            String[] condValues =
                    (String[]) props.getArrayProperty("COND_VALUE");
            String[] andOr =
                    (String[]) props.getArrayProperty("AND_OR");
            // One AND flag covers all conditions, as computed by createAndOr.
            boolean and = createAndOr(andOr);
            String[] columnNames = (String[]) props.getArrayProperty("COLUMN_NAME");
            endCondInfo = new EndCondInfo(columnNames, endColumnNames, rowIndexs, condValues, and);
        }
    }

    /**
     * コンポーネントごとのプロパティを取得します。
     * @param props プロパーティ情報のラッパー
     */
    private void initComponentProperties(ExcelAdapterProperties props) {
        excelGetNumberCellContentCompatEnabled = props
                .getBooleanProperty("get.number.cell.content.compat.enabled");
        compat202 = props.getBooleanProperty("compat.202");
        endConditionCompat2211 = props.getBooleanProperty("get.sheet.end.condition.compat2211");
        emptyDateCellNotNull = props.getBooleanProperty("empty.date.cell.not.null");
    }

    /**
     * 終了条件に関する情報を保持するオブジェクトです。<br>
     */
    private class EndCondInfo {
        private final String[] columnNames;
        /**
         * One match flag per end condition, set by isEndCell in AND mode and checked by isAllTrue.
         */
        private boolean[] endConds;
        private int[] endColumnIndexes;
        private final String[] endColumnNames;
        private final String[] rowIndexs;
        private final String[] condValues;
        private final boolean and;

        public EndCondInfo(String[] columnNames, String[] endColumnNames, String[] rowIndexs,
                String[] condValues, boolean and) {

            this.columnNames = columnNames;
            this.endColumnNames = endColumnNames;
            this.rowIndexs = rowIndexs;
            this.condValues = condValues;
            this.and = and;

            createEndConds(endColumnNames.length);

            // Outside compat202 mode, each end column label is converted by ColumnLabelConverter
            // and one is subtracted to match the zero-based indexes that isEndCell compares; a
            // blank label maps to column 0.
            if (!compat202) {
                endColumnIndexes = new int[endColumnNames.length];

                int i = 0;
                // 終了判定カラムのIndexを取得する
                for (String columnLabel : endColumnNames) {

                    if (columnLabel == null || columnLabel.trim().equals("")) {
                        endColumnIndexes[i] = 0;
                    } else {
                        ColumnLabelConverter converter = new ColumnLabelConverter();
                        converter.toLabelNumber(columnLabel);
                        endColumnIndexes[i] = converter.getColumnIndex() - 1;

                    }
                    i++;
                }
            }
        }

        void createEndConds(int length) {
            // 終了条件に一致したかどうかを表すデータ
            // Falseが一つでもある場合は終了条件に一致していない
            endConds = new boolean[length];
            Arrays.fill(endConds, false);
        }

        boolean[] getEndConds() {
            return endConds;
        }

        String getCondValues(int i) {
            return condValues[i];
        }

        String getEndColumnNames(int i) {
            return endColumnNames[i];
        }

        boolean isAnd() {
            return and;
        }

        String getRowIndex(int i) {
            return rowIndexs[i];
        }

        /**
         * Maps each end column name to its position in COLUMN_NAME, offset by startColumn. For
         * example, columns id, name and qty with end column qty and startColumn 2 give index 4. An
         * unknown name gives -1, which never equals a column index, so that condition never
         * matches.
         */
        void setEndColumnIndex(int startColumn) {
            endColumnIndexes = new int[endColumnNames.length];

            for (int i = 0; i < endColumnNames.length; i++) {
                String endColumnLabel = endColumnNames[i];
                int targetColumnIndex = getTargetColumnIndex(endColumnLabel);
                endColumnIndexes[i] =
                        targetColumnIndex == -1 ? -1 : startColumn + targetColumnIndex;
            }

        }

        private int getTargetColumnIndex(String endColumnLabel) {
            for (int i = 0; i < columnNames.length; i++) {
                String columnLabel = columnNames[i];
                // The first equal name is returned, so with duplicate column names the earliest
                // position wins.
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

        void initEndConditions() {
            int length = endConds.length;
            for (int i = 0; i < length; i++) {
                if ("".equals(rowIndexs[i])) {
                    endConds[i] = false;
                }
            }
        }

        int length() {
            return endColumnNames.length;
        }
    }
}
