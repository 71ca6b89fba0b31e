package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLSetHiddenOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Abstract class to instantiate <code>Operation</code> for different Microsoft Excel file formats.
 * 
 */
public abstract class SetHiddenOperationHandler {

    /**
     * Creates <code>SetHiddenOperationHandler</code> instance for
     * specified file path.
     * 
     * @param filePath file path to create <code>SetHiddenOperationHandler</code> instance
     * @return <code>SetHiddenOperationHandler</code> instance, </br>
     *         <tt>null</tt> if no <code>SetHiddenOperationHandler</code> is found for provided file
     */
    public static SetHiddenOperationHandler newInstance(String filePath) {

        // Only OOXML files get a handler; callers must handle a null return for any other path.
        if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
            return new OOXMLSetHiddenOperationHandler();
        }
        return null;
    }

    /**
     * Creates operation for specified file connection.
     * 
     * @param conn file connection
     * @param conf configuration
     * @param context context
     * @return <code>Operation</code> object
     * @throws Exception if failed to create operation
     */
    public abstract Operation createOperation(FileConnection conn,
            OperationConfiguration conf, OperationContext context)
            throws Exception;

    /**
     * Sets all sheet names of specified workbook file to given constraints.
     * 
     * @param context context
     * @param filePath file path
     * @param constraints <code>PropertyConstraint</code> array object
     * @throws Exception if failed to set sheet names
     */
    public abstract void setSheetNames(OperationContext context, String filePath, PropertyConstraint...constraints) throws Exception;
}
