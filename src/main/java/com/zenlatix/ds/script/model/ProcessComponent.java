/*
 * Base for processing components: it checks that names are unique within the script, supplies the
 * error variables and produces a string form of the memento for comparison.
 * getMementoForComparison copies the memento, lets subclasses strip fields through
 * pruneMementoForComparison, and serializes the result to XML text.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import org.w3c.dom.Element;

/**
 * <i>coreent</i>フレームワークでは、データを処理する機能を持ったコンポーネントを
 * このクラス<code>ProcessComponent</code>別に定義します。
 */
public abstract class ProcessComponent extends ScriptComponent {

    /**
     * 処理失敗の種類を格納するスクリプト変数キー
     */
    public static final String KEY_FAILURE_TYPE = "failureType";

    /**
     * 処理失敗のエラーメッセージを格納するスクリプト変数キー
     */
    public static final String KEY_FAILURE_MESSAGE = "failureMessage";

    /**
     * 入力先のスキーマ情報の名前を表すプロパティキー
     */
    public static final String KEY_INPUT_GLOBAL_SCHEMA_NAME = "inputGlobalSchemaName";

    /**
     * 出力先のスキーマ情報の名前を表すプロパティキー
     */
    public static final String KEY_OUTPUT_GLOBAL_SCHEMA_NAME = "outputGlobalSchemaName";

    /**
     * インデックスを表す属性キー
     */
    public static final String KEY_INDEX = "index";

    /**
     * Key of the in-block flag in the extension attributes. Like KEY_INDEX, it is dropped before
     * comparison.
     */
    public static final String KEY_IN_PSP_BLOCK = "inPSPBlock";

    /**
     * 空の処理コンポーネントを構築します。
     */
    ProcessComponent() {
        super();
    }

    /**
     * メメントから処理コンポーネントを構築します。
     */
    ProcessComponent(Script model, Memento memento) throws ScriptModelException {
        super(model, memento);
    }

    /**
     * このコンポーネントの名前を返します。
     *
     * @return このコンポーネントの名前
     */
    public String getName() {
        return super.getName();
    }

    /**
     * <p>新しい名前をこのコンポーネントに設定します。
     * <p>定義済みのコンポーネントでは、名前が重複していないかどうか判定します。
     *
     * @param newName 新しい名前
     * @throws ScriptModelException 名前が不正な場合。
     */
    public void setName(String newName) throws ScriptModelException {
        // 解体処理中か、解体後の通常の名前変更か
        if (isDefinedComponent()) {
            // 処理コンポーネント名の重複チェック
            getScript().checkName(newName);
        }

        // The duplicate check runs only for defined components and before the name is stored, so a
        // rejected name leaves the old one in place.
        super.setName(newName);
    }

    /**
     * 対応するランタイム<code>RuntimeVariable</code>を返します。
     * @return ValueObject[] 対応するランタイム見合いの配列
     */
    public ValueObject[] getModelVariables() throws ScriptModelException {
        // By default this exposes the error variables built by ErrorValueObjectsUtil.
        // OriginComponent overrides it to return null.
        return ErrorValueObjectsUtil.createErrorObjects();
    }

    /**
     * このコンポーネントに対応する<i>runtime</i>クラスのクラス名を返します。
     */
    abstract String getRuntimeClass();

    /**
     * Null is the default and means no initialization arguments. Subclasses override this to
     * supply them.
     */
    Argument[] getInitArgs() throws Exception {
        /* デフォルトでは、初期化引数なし */
        return null;
    }

    /**
     * このコンポーネントの比較検証用メメントを返します。
     *
     * <p>メメントのコピーから、比較検証に影響のない項目を
     * 取り除いたものを文字列化して返します。
     *
     * @return 比較検証用メメント
     */
    public String getMementoForComparison() throws Exception {
        MementoImpl memento = getMementoImpl();
        // Working on a deep copy keeps pruning from changing the live memento.
        MementoImpl mementoCopy = memento.copy();
        pruneMementoForComparison(mementoCopy);
        // A fresh document is created on each call.
        Element docElement = mementoCopy.serialize(XMLUtil.createDocument());
        return XMLUtil.toString(docElement);
    }

    /**
     * Mementoから比較検証に影響のない項目を削除します。
     */
    protected void pruneMementoForComparison(MementoImpl mementoCopy) {
        Attributes attributes = mementoCopy.getExtensionalAttributes();
        // Subclasses that override this must call super so these keys are still removed, as
        // OriginComponent does.
        attributes.remove(KEY_INDEX);
        attributes.remove(KEY_IN_PSP_BLOCK);
    }

}
