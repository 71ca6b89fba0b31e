/*
 * Static registry that maps converter names to single shared converter instances. Four converters
 * are registered when the class loads, and get looks them up by name. Because add is private and
 * called only from the static initializer, the map is not changed after loading.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 変換エンジンを管理するクラスです。
 *
 */
public final class FastConverterManager
{
    private static Map fastConverters = new HashMap();

    /**
     * The registration order matters only if two converters share a name, in which case the later
     * one wins.
     */
    static
    {
        add(new SimpleInputConverter());
        add(new ExpressionInputConverter());
        add(new VariablesConverter());
        add(new XML2XMLConverter());
    }

    private static void add(final IFastConverter added)
    {
        Assert.notNull(added, "added"); //$NON-NLS-1$
        // 同じ名前の変換エンジンが複数登録された場合は
        // 以前のあったものは削除される
        fastConverters.put(added.getName(), added);
    }

    /**
     * 名前に対応した変換エンジンを取得します。
     *
     * @param name
     *            名前
     * @return 変換エンジンのインスタンス 対応するものがない場合はnull
     */
    public static IFastConverter get(final String name)
    {
        Assert.notNull(name, "name"); //$NON-NLS-1$
        // Returns null for a name that has no converter. A null name fails the assertion first.
        return (IFastConverter) fastConverters.get(name);
    }

    // ユーティリティ的クラスであるためコンストラクタをプライベートにします。
    // インスタンスは作らないでください。
    private FastConverterManager()
    {
    }
}
