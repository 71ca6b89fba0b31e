package com.zenlatix.ds.common.xmlfw.table;

import java.util.function.Consumer;

/**
 * The Row is an aggregation of an ordered column sequence.
 */
public class Row
{
    private final Column[] columns;

    public Row( Column[] columns )
    {
        // The array is held as given, not copied, so later changes to it show through this row.
        this.columns = columns;
    }

    /**
     * Returns column.
     *
     * @param columnIndex column index
     *
     * @return column
     */
    public Column getColumn( int columnIndex )
    {
        // An index at or past the end yields a new undefined Column with null data instead of an
        // exception; a negative index still throws ArrayIndexOutOfBoundsException.
        if ( columns.length <= columnIndex )
        {
            // an empty column of undefined type
            return new Column( -1 );
        }

        return columns[columnIndex];
    }

    /**
     * Returns column size.
     *
     * @return column size
     */
    public int getColumnCount()
    {
        return columns.length;
    }

    /**
     * Returns column type array.
     *
     * @return column type array
     */
    public int[] getColumnTypes()
    {
        final int[] columnTypes = new int[getColumnCount()];

        // Each type comes from getColumn, so this array has exactly getColumnCount entries in
        // column order.
        for ( int i = 0, length = columnTypes.length; i < length; i++ )
        {
            columnTypes[i] = getColumn( i ).getType();
        }

        return columnTypes;
    }

    /**
     * Returns column value array.
     *
     * @return column value array
     */
    public Object[] getColumnValues()
    {
        final Object[] columnData = new Object[getColumnCount()];

        for ( int i = 0, length = columnData.length; i < length; i++ )
        {
            columnData[i] = getColumn( i ).getData();
        }

        return columnData;
    }

    /**
     * Do the given action for each column in this row.
     *
     * @param action to do for each column in this row
     */
    public void forEach( Consumer<Column> action )
    {
        // The array is walked directly, so any null element is passed to the action as is.
        for ( final Column column : columns )
        {
            action.accept( column );
        }
    }

    /**
     * Returns column.
     *
     * @param columnIndex column index
     *
     * @return column
     */
    @Deprecated
    public Column getColumnValue( int columnIndex )
    {
        // Same as getColumn, including the undefined column for out-of-range indices.
        return getColumn( columnIndex );
    }

    /**
     * Returns column value array.
     *
     * @return column value array
     */
    @Deprecated
    public Object[] getColumnData()
    {
        return getColumnValues();
    }
}
