package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLRenameSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Handles the creation of the &quot;rename a sheet of an Excel file&quot; operation depending on file formats.
 * 
 */
public abstract class RenameSheetOperationHandler
{
    /**
     * Returns an instance of this class
     * 
     * @param filePath A file path of the Excel file
     * @return an instance of this class
     */
    public static RenameSheetOperationHandler newInstance(String filePath)
    {
        // Only OOXML files get a handler; every other format yields null, and each caller checks
        // for null.
        if (ExcelAdapterUtil.isOOXMLFormat(filePath))
            return new OOXMLRenameSheetOperationHandler();
        // Callers treat null as unsupported format and skip sheet lookups.
        return null;
    }


    /**
     * Creates the operation for the sheets specified with the specified source/target sheet names
     * 
     * @param connection A file connection
     * @param conf An operation configuration including parameters such as source and target sheet names
     * @param context An operation context
     * @return The operation for the sheets specified with the specified parameters
     * @throws Exception An exception can be thrown by any caller
     */
    public abstract Operation createOperation(FileConnection connection, OperationConfiguration conf, OperationContext context) throws Exception;


    /**
     * Gets the sheet names of the specified file
     * 
     * @param context An operation context
     * @param filePath A file path
     * @return The sheet names of the specified file
     * @throws Exception An exception can be thrown by any caller
     */
    public abstract String[] getSheetNames(OperationContext context, String filePath) throws Exception;


    /**
     * Sets the sheet names of the specified file
     * 
     * @param context An operation context
     * @param filePath A file path
     * @param constraints Property constraints to be set to the file
     * @throws Exception An exception can be thrown by any caller
     */
    public abstract void setSheetNames(OperationContext context, String filePath, PropertyConstraint... constraints) throws Exception;
}
