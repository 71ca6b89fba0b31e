package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * @deprecated {@link com.zenlatix.ds.common.spi.param.ArrayItemLoader} を使用してください。
 */
@Deprecated
public class ArrayItemLoader extends com.zenlatix.ds.common.spi.param.ArrayItemLoader {

    /**
     * コンストラクタ
     * 
     * @param items
     */
    public ArrayItemLoader(Item[] items) {
        super(items);
    }
} // ArrayItemLoader
