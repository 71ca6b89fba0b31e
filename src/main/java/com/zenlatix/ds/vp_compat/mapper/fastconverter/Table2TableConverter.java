package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

/**
 * テーブル to テーブル 変換クラス
 *
 *
 */
abstract class Table2TableConverter implements IFastConverter {

    /** 変換器名称 */
    private final String name;

    /**
     * Table2TableConverter
     *
     * @param name 変換器名称
     */
    Table2TableConverter(final String name) {
        // The name is required because getName returns it unchanged.
        Assert.notNull(name, "name");

        this.name = name;
    }

    /**
     * 変換器名称を取得する。
     *
     * @return 変換器名称
     * @category 取得処理
     */
    public final String getName() {
        return this.name;
    }
}
