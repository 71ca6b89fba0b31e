/*
 * Supplies the OOXML range-data operation and design-time helpers that read range names and their
 * type definitions from a workbook file. Both helpers open the file through a
 * DSFileSystemZipDataSource on the context's FileManager. They treat a missing file, a directory
 * or a ZipEntryNotFoundException as having nothing to report.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.GetAreaDataOperationHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryNotFoundException;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLGetAreaDataOperationHandler extends GetAreaDataOperationHandler {

    @Override
    public void setAreaNames(OperationContext context, SimpleParameter parameter,
            String filePath) throws Exception {
        final FileManager fm = context.getProxy(FileManager.class);
        WorkBookAdapter book = null;
        // A null path, a missing file or a directory leaves the parameter's constraint unchanged.
        if (filePath != null && fm.exists(filePath) && !fm.isDirectory(filePath)) {
            book = new Excel2007WorkBookAdapter(context, new DSFileSystemZipDataSource(fm,
                    filePath));
            String[] areaNames;
            try {
                areaNames = book.getRangeNames();
            } catch (final ZipEntryNotFoundException ignore) {
                return;
            }
            // Items are replaced only when at least one range name was found; with none, the old
            // items stay.
            if (areaNames != null && areaNames.length > 0) {
                Item[] areaItems = new Item[areaNames.length];
                for (int i = 0, length = areaNames.length; i < length; i++) {
                    areaItems[i] = new Item(areaNames[i]);
                }
                parameter.getConstraint().setItems(areaItems);
            }
        }
    }

    @Override
    public String[][] getFormatData(OperationConfigurator configurator, String filePath)
            throws Exception {
        // A null or empty path gives null at once, before the FileManager is fetched.
        if (filePath == null || "".equals(filePath)) {
            return null;
        }
        final FileManager fm = configurator.getContext()
                .getProxy(FileManager.class);
        String[][] ret = null;
        if (fm.exists(filePath) && !fm.isDirectory(filePath)) {
            WorkBookAdapter book = new Excel2007WorkBookAdapter(configurator.getContext(),
                    new DSFileSystemZipDataSource(fm, filePath));
            OperationConfiguration conf = configurator.getConfiguration();
            // The range whose type definitions are read is the string form of the configured
            // TARGET_NAME value.
            String areaName = conf.getValue("TARGET_NAME").toString(); //$NON-NLS-1$
            try {
                ret = book.getTypeDefinitionsByRangeName(areaName);
            } catch (final ZipEntryNotFoundException ignore) {
                // The same null result as for a missing file or a directory.
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public Operation createOperation(FileConnection conn, OperationContext context,
            boolean largeData, ExcelAdapterProperties props) throws Exception {
        return new OOXMLGetAreaDataOperation(conn, context, largeData, props);
    }
}
