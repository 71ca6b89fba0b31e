/*
 * Iterator over row elements that can also report isOnColumnNames.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.Iterator;

/**
 * @param <E> 要素
 */
public interface RowIterator<E> extends Iterator<E> {
    boolean isOnColumnNames();
}
