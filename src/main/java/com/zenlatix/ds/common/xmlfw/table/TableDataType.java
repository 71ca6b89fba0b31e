package com.zenlatix.ds.common.xmlfw.table;

/**
 * Something that carries one of the table data type codes of {@link TableDataTypeUtil}.
 */
public interface TableDataType
{
    /**
     * Every defined type code (byte, short, int, long, float, double, BigDecimal, boolean,
     * String, Date, byte[]); undefined (-1) is not among them.
     */
    public static final int[] TYPE_ALL = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11 };

    /**
     * Returns the type code.
     *
     * @return type code
     */
    public int getType();
}
