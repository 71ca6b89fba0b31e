package com.zenlatix.ds.common.xmlfw.table;

/**
 * Builds a {@link TableData} row by row: startConstruction, then for each row startRow, one
 * column call per column in column order and endRow, and finally endConstruction. The result is
 * taken with {@link #getResult()}.
 */
public interface TableDataBuilder
{
    /**
     * Returns the type codes of the columns this builder was made for.
     *
     * @return column type array
     */
    public int[] getColumnTypes();

    /**
     * Starts building the table.
     *
     * @throws Exception if the table cannot be started
     */
    public void startConstruction() throws Exception;

    /**
     * Starts a new row.
     *
     * @throws Exception if the row cannot be started
     */
    public void startRow() throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( boolean data ) throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( byte data ) throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( double data ) throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( float data ) throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( int data ) throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( long data ) throws Exception;

    /**
     * Adds the next column of the current row.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( short data ) throws Exception;

    /**
     * Adds the next column of the current row; null is a null column of any type.
     *
     * @param data column value
     * @throws Exception if the value does not fit the column
     */
    public void column( Object data ) throws Exception;

    /**
     * Ends the current row.
     *
     * @throws Exception if the row cannot be stored
     */
    public void endRow() throws Exception;

    /**
     * Ends building the table.
     *
     * @throws Exception if the table cannot be completed
     */
    public void endConstruction() throws Exception;

    /**
     * Returns the built {@link TableData}.
     *
     * @return the table data
     */
    public Object getResult();

    /**
     * Hands over a failure of the thread that writes to this builder, so that the reader of the
     * result sees it instead of waiting for rows that will never come.
     *
     * @param t the failure
     */
    public void setProducerThreadException( Throwable t );
}
