package jp.co.welmenia.cvda.printpro.adapter;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * Shared values of the PrintPro output step.
 */
public interface Constants
{
    /**
     * Choices of the column type of the input data table (KEYDATATABLE); each is a type name
     * TableDataTypeUtil.parseType accepts, String first.
     */
    Item[] typeItems = {
        new Item("String"), new Item("int"), new Item("long"), new Item("short"), new Item("byte"),
        new Item("float"), new Item("double"), new Item("BigDecimal"), new Item("boolean"),
        new Item("Date"), new Item("byte[]")
    };
}
