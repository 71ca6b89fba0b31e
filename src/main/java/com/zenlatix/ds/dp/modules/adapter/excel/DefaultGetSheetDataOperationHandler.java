/*
 * Reads Excel workbooks through the platform FileManager with the jxl library, for two
 * configurator tasks. setSheetNames fills a property constraint's choice items with the workbook's
 * sheet names. getFormatData builds a preview table of one sheet with FormatTableGenerator,
 * starting from a cell chosen by the START_* settings. Both return without a result when the path
 * is missing or a directory, or when jxl cannot parse the file (BiffException). createOperation
 * hands everything to GetSheetDataOperation, including the largeData flag.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultGetSheetDataOperationHandler extends GetSheetDataOperationHandler {

    @Override
    public void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception {
        FileManager fm = context.getProxy(FileManager.class);
        InputStream in = null;
        try {
            // Missing paths and directories leave the constraint's existing items untouched; they
            // do not clear them.
            if (!fm.exists(filePath) || fm.isDirectory(filePath)) {
                return;
            }

            in = fm.getInputStream(filePath);
            // Unlike getFormatData, this opens the workbook with jxl's default settings, not with
            // the shared read settings.
            Workbook book = Workbook.getWorkbook(in);
            Sheet[] sheets = book.getSheets();
            // Items are replaced only when the workbook has at least one sheet, with one Item per
            // sheet in workbook order; sheets "Data" and "Summary" give two items.
            if (sheets != null && sheets.length > 0) {
                Item[] sheetItems = new Item[sheets.length];
                int length = sheets.length;
                for (int i = 0; i < length; i++) {
                    sheetItems[i] = new Item(sheets[i].getName());
                }
                constraint.setItems(sheetItems);
            }
        } catch (BiffException e) {
            // A file jxl cannot parse is ignored and the items stay as they were; other exceptions
            // propagate once the stream has been closed.
            return;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public String[][] getFormatData(OperationConfigurator configurator, String filePath) throws Exception {
        // A null or empty path yields a null preview, not an exception.
        if (filePath == null || "".equals(filePath)) {
            return null;
        }
        FileManager fm = configurator.getContext().getProxy(FileManager.class);
        if (!fm.exists(filePath) || fm.isDirectory(filePath)) {
            return null;
        }
        InputStream in = null;
        Workbook book = null;
        try {
            in = fm.getInputStream(filePath);
            book = Workbook.getWorkbook(in, ExcelAdapterOperation.WORKBOOK_SETTINGS_FOR_READ);
            OperationConfiguration conf = configurator.getConfiguration();
            FormatTableGenerator generator = new FormatTableGenerator();

            String sheetName = conf.getValue("TARGET_NAME").toString();
            // An unknown sheet name makes jxl return null, which becomes a null preview.
            Sheet sheet = book.getSheet(sheetName);
            if (sheet == null) {
                return null;
            }

            Cell startCell = null;
            String startEndEnabled = conf.getValue("START_ENABLED").toString();
            // Only the exact lowercase string "true" enables a start point.
            if (isStartEnabled(startEndEnabled)) {
                String startCond = conf.getValue("START_COND").toString();
                String startCellValue = null;
                // START_COND decides how the start is given: either as a cell address read from
                // START_CELL, or as text read from START_STRING and searched for in the sheet.
                boolean cellAddr = StartReadCondition.isCellAddr(startCond);
                if (cellAddr) {
                    startCellValue = conf.getValue("START_CELL").toString();
                } else {
                    startCellValue = conf.getValue("START_STRING").toString();
                }

                CellCreator creator = new CellCreator(sheet);
                startCell = creator.createStartCell(startCellValue, cellAddr);

                // The third argument is true on this read path; the put handler passes false for
                // its preview.
                return generator.getSheetData(sheet, startCell, true);
            }

            // When no start point is enabled, startCell is still null here, so the table is
            // generated with no start cell.
            generator = new FormatTableGenerator();
            return generator.getSheetData(sheet, startCell, true);

        } catch (BiffException ignore) {
            return null;
        } finally {
            // The book is closed before its stream. Both are null-guarded because opening can fail
            // partway through.
            if (book != null) {
                book.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public Operation createOperation(FileConnection conn, OperationContext context, boolean largeData,
            ExcelAdapterProperties props) throws Exception {
        return new GetSheetDataOperation(conn, context, largeData, props);
    }

    /**
     * A null value, or any other spelling such as "TRUE", counts as disabled.
     */
    private boolean isStartEnabled(String startEndEnabled) {
        if (startEndEnabled == null) {
            return false;
        }
        return startEndEnabled.equals("true");
    }
}
