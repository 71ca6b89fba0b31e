package com.zenlatix.ds.common.xmlfw.table;

/**
 * Random access to the rows of a table.
 */
public interface TableRowList
{
    /**
     * Returns the row at the given 0-based index.
     *
     * @param rowIndex row index
     * @return the row
     * @throws Exception if the rows cannot be read or the index is out of range
     */
    public Row getRow( int rowIndex ) throws Exception;
}
