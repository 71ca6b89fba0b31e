/*
 * Reads named areas from BIFF workbooks with jxl, both to offer the area names as form choices and
 * to extract an area's cells for format preview. Both paths open the workbook from the file
 * manager and close the stream in finally. A pseudo-name "Print_Area" stands for the print area of
 * the last sheet that defines one.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jxl.Range;
import jxl.Sheet;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultGetAreaDataOperationHandler extends GetAreaDataOperationHandler {

    /**
     * Listed after the sorted workbook names and resolved by getLastPrintAreaSheet, not by
     * findByName.
     */
    private static final String PRINT_AREA = "Print_Area";

    /**
     * Lists nothing unless the path exists and is not a directory. Range names are sorted, then
     * "Print_Area" is appended if any sheet has a print area. A BiffException leaves the
     * parameter's items untouched.
     */
    @Override
    public void setAreaNames(final OperationContext context, final SimpleParameter parameter, final String filePath) throws Exception {
        FileManager fm = context.getProxy(FileManager.class);
        InputStream in = null;
        try {
            if((filePath != null) && fm.exists(filePath) && !fm.isDirectory(filePath)) {
                in = fm.getInputStream(filePath);
                final Workbook book = Workbook.getWorkbook(in, ExcelAdapterOperation.WORKBOOK_SETTINGS_FOR_READ);
                final List<String> areaNamesList = new ArrayList<String>();
                List<String> rangeNames = Arrays.asList(book.getRangeNames());
                Collections.sort(rangeNames);
                areaNamesList.addAll(rangeNames);
                Sheet sheet = getLastPrintAreaSheet(book);
                if(sheet != null) {
                    areaNamesList.add(PRINT_AREA);
                }

                String[] areaNames = areaNamesList.toArray(new String[areaNamesList.size()]);
                // With no names found, the existing items are left as they were rather than
                // cleared.
                if(areaNames != null && areaNames.length > 0) {
                    Item items[] = new Item[areaNames.length];
                    int length = areaNames.length;
                    for(int i = 0; i < length; i++)
                        items[i] = new Item(areaNames[i]);
                    parameter.getConstraint().setItems(items);
                }
            }
        } catch(BiffException e) {
            // ignore
        } finally {
            if(in != null) {
                in.close();
            }
        }
    }

    /**
     * Returns null for an empty or missing path, a directory, an unknown area name, a missing
     * print area, or an unreadable workbook. Otherwise it returns the cells between the area's
     * top-left and bottom-right corners as produced by FormatTableGenerator. The workbook is
     * closed in the inner finally before the stream is closed in the outer one.
     */
    @Override
    public String[][] getFormatData(final OperationConfigurator configurator, final String filePath) throws Exception {
        if(filePath == null || "".equals(filePath)) {
            return null;
        }

        FileManager fm = configurator.getContext().getProxy(FileManager.class);
        if(!fm.exists(filePath) || fm.isDirectory(filePath)) {
            return null;
        }

        InputStream in = null;
        try {
            Workbook book = null;
            in = fm.getInputStream(filePath);
            try {
                book = Workbook.getWorkbook(in, ExcelAdapterOperation.WORKBOOK_SETTINGS_FOR_READ);
                OperationConfiguration conf = configurator.getConfiguration();
                FormatTableGenerator generator = new FormatTableGenerator();
                // The area name comes from the stored configuration key TARGET_NAME.
                String areaName = conf.getValue("TARGET_NAME").toString();
                Range[] ranges = null;
                Range range = null;
                Sheet sheet = null;
                // For a named range only the first match is used, and it is read from that range's
                // first sheet.
                if(!areaName.equals(PRINT_AREA)) {
                    ranges = book.findByName(areaName);
                    if(ranges != null && ranges.length > 0) {
                        range = ranges[0];
                        int firstSheetIndex = range.getFirstSheetIndex();
                        sheet = book.getSheet(firstSheetIndex);
                    } else {
                        return null;
                    }
                } else {
                    sheet = getLastPrintAreaSheet(book);
                    if(sheet == null) {
                        return null;
                    }
                    range = sheet.getSettings().getPrintArea();
                    if(range == null) {
                        return null;
                    }
                }
                return generator.getAreaData(sheet, range.getTopLeft(), range.getBottomRight());
            } finally {
                if(book != null) {
                    book.close();
                }
            }
        } catch(BiffException ignore) {
            return null;
        } finally {
            if(in != null) {
                in.close();
            }
        }
    }

    /**
     * Scans sheets from the highest index down and returns the first with a print area, so when
     * sheets 0 and 2 both have one, sheet 2 is returned; null if none does.
     */
    private Sheet getLastPrintAreaSheet(Workbook book) {
        for(int i = book.getSheets().length - 1; i >= 0; i--) {
            Sheet sheet = book.getSheet(i);
            SheetSettings settings = sheet.getSettings();
            if(settings != null) {
                Range range = settings.getPrintArea();
                if(range != null) {
                    return sheet;
                }
            }
        }
        return null;
    }

    /**
     * Every call returns a new GetAreaDataOperation built from the given arguments.
     */
    @Override
    public Operation createOperation(FileConnection conn, OperationContext context, boolean largeData, ExcelAdapterProperties props) throws Exception {
        return new GetAreaDataOperation(conn, context, largeData, props);
    }
}
