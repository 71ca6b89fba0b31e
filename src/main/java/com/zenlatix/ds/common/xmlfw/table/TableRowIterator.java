package com.zenlatix.ds.common.xmlfw.table;

/**
 * There are the method that supports for iterating table data.
 *
 */
public interface TableRowIterator extends AutoCloseable
{
    /**
     * Returns a next row from input table data
     * @return the next row
     *
     * @throws Exception
     */
    public Row next() throws Exception;

    /**
     * Returns true if we can read more row from input table data, or false no row exist
     * @return whether another row exists
     *
     * @throws Exception
     */
    public boolean hasNext() throws Exception;

    /**
     * Closes this {@link TableRowIterator} and cleanup.
     *
     * @exception Exception Exception may naturally occur when do cleanup stuff or even nothing.
     */
    @Override
    public void close() throws Exception;
}
