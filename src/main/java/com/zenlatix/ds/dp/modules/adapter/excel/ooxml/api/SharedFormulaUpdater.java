/*
 * Records shared-formula master cells and the ranges that use them, then rewrites one sheet of an
 * XLSX workbook. Callers store each master and range pair, can ask needToUpdate whether any pair
 * was stored, and then call commit with the workbook streams. commit reads the workbook, sets the
 * formula of each formula cell inside the ranges again, clears the formula on each master cell,
 * and writes the result to the output stream.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class SharedFormulaUpdater {

    /**
     * Maps each row to the columns of its master cells; mastersAsCellReference holds the same
     * cells as the reference strings that were passed in.
     */
    private final Map<Integer, Set<Integer>> masters = new HashMap<Integer, Set<Integer>>();
    /**
     * Maps each row to the columns of every cell inside the stored ranges.
     */
    private final Map<Integer, Set<Integer>> refs = new HashMap<Integer, Set<Integer>>();
    private final Set<String> mastersAsCellReference = new HashSet<String>();

    boolean needToUpdate() {
        return !this.masters.isEmpty();
    }

    void store(String master, String ref) {
        storeMaster(master);
        storeRef(ref);
    }

    private void storeMaster(String master) {
        this.mastersAsCellReference.add(master);
        Integer row = XlUtils.getRow(master);
        Integer column = XlUtils.getColumn(master);
        Set<Integer> columns = this.masters.get(row);
        if (columns == null) {
            columns = new HashSet<Integer>();
            this.masters.put(row, columns);
        }
        columns.add(column);
    }

    /**
     * ref must be a two-cell range containing a colon, because without one substring(0, -1)
     * throws. "B2:C3" records the rows of B2 through C3, each with the columns B through C, four
     * cells in all.
     */
    private void storeRef(String ref) {
        int index = ref.indexOf(":");
        String begin = ref.substring(0, index);
        String end = ref.substring(index + 1);
        Integer beginningRow = XlUtils.getRow(begin);
        Integer endingRow = XlUtils.getRow(end);
        Integer beginningColumn = XlUtils.getColumn(begin);
        Integer endingColumn = XlUtils.getColumn(end);
        for (Integer row = beginningRow; row <= endingRow; row++) {
            Set<Integer> columns = this.refs.get(row);
            if (columns == null) {
                columns = new HashSet<Integer>();
                this.refs.put(row, columns);
            }
            for (Integer column = beginningColumn; column <= endingColumn; column++) {
                columns.add(column);
            }
        }
    }

    /**
     * The stream must hold a workbook that WorkbookFactory opens as an XSSFWorkbook, or the cast
     * throws ClassCastException. transformRefs runs before removeMasters so that each dependent
     * formula is read while its master still holds the shared formula.
     */
    void commit(InputStream in, OutputStream out, String sheetName) {
        XSSFWorkbook workbook = null;
        try {
            workbook = (XSSFWorkbook) WorkbookFactory.create(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        XSSFSheet sheet = workbook.getSheet(sheetName);
        transformRefs(sheet);
        removeMasters(sheet);
        try {
            workbook.write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rows missing from the sheet are skipped, and only formula cells are set again, using the
     * text that getCellFormula returns for them.
     */
    private void transformRefs(XSSFSheet sheet) {
        for (Integer rowIndex : this.refs.keySet()) {
            XSSFRow row = sheet.getRow(rowIndex);
            if (row == null) {
                continue;
            }
            for (Integer columnIndex : this.refs.get(rowIndex)) {
                // 共有される前のセルは、transformしない。
                if (this.mastersAsCellReference.contains(XlUtils.getCellReference(columnIndex, rowIndex))) {
                    continue;
                }
                XSSFCell cell = row.getCell(columnIndex);
                // 数式セルのみ、数式を設定し直す。
                if (cell != null && cell.getCellType() == CellType.FORMULA) {
                    cell.setCellFormula(cell.getCellFormula());
                }
            }
        }
    }

    /**
     * Runs after transformRefs and clears the formula of every stored master cell, across all rows
     * of the masters map.
     */
    private void removeMasters(XSSFSheet sheet) {
        for (Integer rowIndex : this.masters.keySet()) {
            XSSFRow row = sheet.getRow(rowIndex);
            for (Integer columnIndex : this.masters.get(rowIndex)) {
                XSSFCell cell = row.getCell(columnIndex);
                // 共有元のセルから数式を削除する。
                cell.setCellFormula(null);
            }
        }
    }
}
