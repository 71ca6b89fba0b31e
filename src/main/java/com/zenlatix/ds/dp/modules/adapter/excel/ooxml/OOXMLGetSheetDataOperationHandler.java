/*
 * Supplies the OOXML-specific parts of the get-sheet-data operation: it lists a workbook's sheet
 * names into a property constraint, reads column type definitions for a configured sheet, and
 * creates the operation that reads the data. Both lookup methods open the workbook through the
 * context's FileManager. When the path is missing, is a directory, or the archive lacks an
 * expected entry, they give up quietly, leaving the constraint unchanged or returning null. Type
 * definitions start at a given cell, at a cell found by a search string, or at A1 when no start
 * condition is enabled.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.GetSheetDataOperationHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.StartReadCondition;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryNotFoundException;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLGetSheetDataOperationHandler extends GetSheetDataOperationHandler {

    @Override
    public void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath)
        throws Exception {
        FileManager fm = context.getProxy(FileManager.class);
        // A missing path or a directory leaves the constraint's items untouched instead of
        // failing.
        if (fm.exists(filePath) == false || fm.isDirectory(filePath))
            return;
        
        WorkBookAdapter book =
            new Excel2007WorkBookAdapter(context, new DSFileSystemZipDataSource(fm, filePath));

        
        String[] sheets;
        try {
            sheets = book.getSheetNames();
        } catch (ZipEntryNotFoundException ignore) {
            return;
        }
        
        // Items are replaced only when at least one sheet name is found, so an empty result keeps
        // any earlier list.
        if (sheets != null && sheets.length > 0) {
            Item[] sheetItems = new Item[sheets.length];
            for (int i = 0, len = sheets.length; i < len; i++) {
                sheetItems[i] = new Item(sheets[i]);
            }
            constraint.setItems(sheetItems);
        }
    }

    @Override
    public String[][] getFormatData(OperationConfigurator configurator,
                                    String filePath) throws Exception {
        // Null or empty paths yield null, as do missing files, directories, absent sheets and
        // missing archive entries below.
        if (filePath == null || "".equals(filePath))
            return null;
        
        FileManager fm = configurator.getContext().getProxy(FileManager.class);
        if (fm.exists(filePath) == false || fm.isDirectory(filePath))
            return null;
        
        WorkBookAdapter book =
            new Excel2007WorkBookAdapter(configurator.getContext(), new DSFileSystemZipDataSource(fm, filePath));
        
        OperationConfiguration conf = configurator.getConfiguration();
        String sheetName = conf.getValue("TARGET_NAME").toString();

        try {
            // The match is case-sensitive, so a sheet named Data does not satisfy a TARGET_NAME of
            // data.
            if (book.containSheetName(sheetName, Excel2007.SheetNameCaseSensitivity.SENSITIVE) == false)
                return null;
        } catch (ZipEntryNotFoundException ignore) {
            return null;
        }
        
        final String startEndEnabled = conf.getValue("START_ENABLED").toString();
        // START_COND chooses between a cell address such as B3 taken from START_CELL and a search
        // text taken from START_STRING.
        if (isStartEnabled(startEndEnabled)) {
            final String startCond = conf.getValue("START_COND").toString();
            boolean cellAddr = StartReadCondition.isCellAddr(startCond);
            if (cellAddr) {
                String startCellPosition =
                    conf.getValue("START_CELL").toString();
                return book.getTypeDefinitionsByStartCellPosition(sheetName,
                                                                  startCellPosition);
            } else {
                String startCellString =
                    conf.getValue("START_STRING").toString();
                return book.getTypeDefinitionsByStartString(sheetName,
                                                            startCellString); 
            }
        } else {
            // With no start condition, the definitions are read starting from the top-left cell.
            return book.getTypeDefinitionsByStartCellPosition(sheetName, "A1");
        }
    }
    
    @Override
    public Operation createOperation(FileConnection conn, OperationContext context,
                                     boolean largeData, ExcelAdapterProperties props) throws Exception {
        return new OOXMLGetSheetDataOperation(conn, context, largeData, props);
    }
    
    /**
     * Only the exact lowercase text true enables the start condition; null, TRUE or yes all count
     * as disabled.
     */
    private boolean isStartEnabled(String startEndEnabled) {
        if (startEndEnabled==null){
            return false;
        }
        return startEndEnabled.equals("true");
}
}
