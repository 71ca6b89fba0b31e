package com.zenlatix.ds.common.xmlfw.table;

import com.zenlatix.ds.common.dp.Disposable;

import java.util.Spliterator;

/**
 * An interface of {@link TableData} classes that support {@link Spliterator}.
 *
 */
public interface SpliterableTableData extends TableData, AutoCloseable, Disposable
{
    /**
     * Returns {@link Spliterator} object on this instance.
     *
     * Please note that once you obtained spliterator, you must explicitly call
     * {@link #close()} when you no longer uses the returned value.
     *
     * @return a {@link Spliterator} instance.
     */
    public Spliterator<Row> spliterator();

    /**
     * Closes this {@link SpliterableTableData} and cleanup.
     *
     * @exception Exception Exception may naturally occur when do cleanup stuff or even nothing.
     */
    @Override
    public default void dispose() throws Exception {
       // dispose only delegates to close, so implementations put all cleanup in close and either
       // call releases it.
       close();
    }
}
