package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;

import java.io.IOException;

/**
 * A table-shaped setting. Values are indexed as rows and then columns, and the choices and checks
 * for a cell depend only on its column index.
 */
public interface TableConfigElement extends ConfigElement {

    /**
     * @labels table_constraint
     * @return TableConstraint
     * @throws PlugInException
     * @throws IOException
     */
    public TableConstraint getTableConstraint() throws PlugInException, IOException;

    /**
     * @labels get_columns
     * @return Column array
     * @throws PlugInException
     * @throws IOException
     */
    public Column[] getColumns() throws PlugInException, IOException;

    /**
     * @labels get_items
     * @param colIndex int
     * @return Item array
     * @throws PlugInException
     * @throws IOException
     */
    public Item[] getItems(int colIndex) throws PlugInException, IOException;

    /**
     * @labels verify
     * @param colIndex int
     * @param value String
     * @throws Exception
     */
    public void verify(int colIndex, String value) throws Exception;

    /**
     * @labels get_values
     * @return two dimensional String array
     * @throws PlugInException
     * @throws IOException
     */
    public String[][] getValues() throws PlugInException, IOException;

    /**
     * @labels set_values
     * @param values two dimensional String array
     * @throws PlugInException
     * @throws IOException
     */
    public void setValues(String[][] values) throws PlugInException, IOException;

    /**
     * @labels set_value
     * @param rowIndex int
     * @param colIndex int
     * @param value String
     * @throws PlugInException
     * @throws IOException
     */
    public void setValue(int rowIndex, int colIndex, String value) throws PlugInException,
            IOException;

    /**
     * @labels insert_row<text> to last row
     * @throws PlugInException
     * @throws IOException
     */
    public void insertRow() throws PlugInException, IOException;

    /**
     * @labels insert_row<text> to specified row index
     * @param rowIndex int
     * @throws PlugInException
     * @throws IOException
     */
    public void insertRow(int rowIndex) throws PlugInException, IOException;

    /**
     * @labels swap
     * @param rowIndex1 int
     * @param rowIndex2 int
     * @throws PlugInException
     * @throws IOException
     */
    public void swap(int rowIndex1, int rowIndex2) throws PlugInException, IOException;

}
