/*
 * Handler for putting data into a sheet. Sheet-name choices are filled through ExcelAdapterUtil
 * with its flag set to false. getFormatData builds a preview of the target sheet from the
 * write-point settings, and createOperation creates a PutExcelDataOperation. getFormatData follows
 * the read handler, but it uses the SHEET_NAME and WRITE_POINT_* keys and passes false to
 * getSheetData. It returns null for an empty or missing path, a directory, an unknown sheet, or a
 * file jxl cannot parse.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultPutExcelDataOperationHandler extends PutExcelDataOperationHandler {

    @Override
    public void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception {
        boolean NOT_TO_CLEAR_ON_ERROR = false;
        ExcelAdapterUtil.setSheetNames(context, constraint, filePath, NOT_TO_CLEAR_ON_ERROR);
    }

    @Override
    public String[][] getFormatData(OperationConfigurator configurator, String filePath) throws Exception {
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

            // The sheet comes from SHEET_NAME here, where the read handler uses TARGET_NAME.
            String sheetName = conf.getValue("SHEET_NAME").toString();
            Sheet sheet = book.getSheet(sheetName);
            if (sheet == null) {
                return null;
            }

            Cell writePointCell = null;
            String writePointEnabled = conf.getValue("WRITE_POINT_ENABLED").toString();
            // The write point is used only when WRITE_POINT_ENABLED is the exact string "true".
            if (isWritePointEnabled(writePointEnabled)) {
                String writeCond = conf.getValue("WRITE_POINT_COND").toString();
                String writeCellValue = null;
                // StartWriteCondition decides between an address in START_CELL and text in
                // START_STRING; these are the same keys the read handler uses.
                boolean cellAddr = StartWriteCondition.isCellAddr(writeCond);
                if (cellAddr) {
                    writeCellValue = conf.getValue("START_CELL").toString();
                } else {
                    writeCellValue = conf.getValue("START_STRING").toString();
                }

                CellCreator creator = new CellCreator(sheet);
                writePointCell = creator.createStartCell(writeCellValue, cellAddr);
                // false marks this as a write preview, in contrast to the read handler's true.
                return generator.getSheetData(sheet, writePointCell, false);
            }
            generator = new FormatTableGenerator();
            return generator.getSheetData(sheet, writePointCell, false);

        } catch (BiffException ignore) {
            // A file jxl cannot parse gives null; other failures propagate after cleanup.
            return null;
        } finally {
            if (book != null) {
                book.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public Operation createOperation(FileConnection conn, OperationConfiguration conf, OperationContext context,
            ExcelAdapterProperties props) throws Exception {
        // The transaction flag is read from the configuration when the operation is created.
        return new PutExcelDataOperation(conn, context, SupportsTXConstraint.isSupportsTXSelected(conf), props);
    }

    /**
     * Null, and anything other than lowercase "true", disables the write point.
     */
    private boolean isWritePointEnabled(String writePointEnabled) {
        if (writePointEnabled == null) {
            return false;
        }
        return writePointEnabled.equals("true");
    }
}
