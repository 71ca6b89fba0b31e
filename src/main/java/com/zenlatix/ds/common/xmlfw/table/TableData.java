package com.zenlatix.ds.common.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.StructuredData;

/**
 * Table data: an ordered sequence of rows of typed columns, which adapters produce with a
 * {@link TableDataBuilder} and consume row by row. The column types are the codes of
 * {@link TableDataTypeUtil}.
 */
public interface TableData extends StructuredData
{
    /**
     * Returns the type codes of the columns, one per column in column order.
     *
     * @return column type array
     */
    public int[] getColumnTypes();

    /**
     * Returns the number of rows.
     *
     * @return row count
     * @throws Exception if the rows cannot be read
     */
    public int getRowCount() throws Exception;

    /**
     * Returns the row at the given 0-based index.
     *
     * @param rowIndex row index
     * @return the row
     * @throws Exception if the rows cannot be read
     */
    public Row getRow( int rowIndex ) throws Exception;

    /**
     * Returns a new iterator over all rows from the first. The caller closes it.
     *
     * @return row iterator
     * @throws Exception if the rows cannot be read
     */
    public TableRowIterator getTableRowIterator() throws Exception;
}
