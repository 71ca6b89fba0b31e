/*
 * Base for components that keep a transaction attribute in the base attribute set, declare no
 * output variables and have no runtime class.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;

/**
 * <init>とモデル変数宣言(<parameter>)の関係を提供する処理コンポーネントの
 * 抽象ベースクラスです。
 *
 */
public abstract class OriginComponent extends ProcessComponent {

    /** デフォルトトランザクション属性 */
    public static final int DEFAULT_TX_ATTR = 2;

    /** 内部的に使用される属性キー */
    private static final String KEY_TX_ATTR = "txAttr";

    /**
     * 空のコンポーネントを構築します。
     */
    OriginComponent() {
        super();
    }

    /**
     * メメントから構築します。
     */
    OriginComponent(Script model, Memento memento) throws ScriptModelException {
        super(model, memento);
    }

    /**
     * このコンポーネントで使用されるトランザクション属性を返します。
     */
    public int getTXAttribute() {
        // Returns DEFAULT_TX_ATTR (2) when the attribute is not set.
        return getBaseAttributes().getInt(KEY_TX_ATTR, DEFAULT_TX_ATTR);
    }

    /**
     * 新しいトランザクション属性を設定します。
     */
    public void setTXAttribute(int newTXAttribute) {
        getBaseAttributes().setInt(KEY_TX_ATTR, newTXAttribute);
    }

    /** {@inheritDoc} */
    public ValueObject[] getModelVariables() throws ScriptModelException {
        /* このコンポーネントに登録すべき出力変数はない */
        return null;
    }

    /**
     * Null means no runtime class. RuntimeScriptClass.defineProcessComponentField returns null for
     * such a component only if it is a TerminalComponent, and throws otherwise.
     */
    String getRuntimeClass() {
        return null;
    }

    protected void pruneMementoForComparison(MementoImpl memento) {
        super.pruneMementoForComparison(memento);
        /* 比較検証時には、トランザクション属性を削除しておく。 */
        Attributes attributes = memento.getBaseAttributes();
        // Removing the transaction attribute makes two components that differ only in it compare
        // as equal.
        attributes.remove(KEY_TX_ATTR);
    }

}
