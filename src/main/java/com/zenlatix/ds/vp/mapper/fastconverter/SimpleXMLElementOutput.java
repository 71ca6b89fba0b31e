package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Element;

/**
 * XMLの単純な要素の出力
 *
 */
class SimpleXMLElementOutput extends XMLElementOutput {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param target このアウトプットノードに対応するスキーマの要素
     * @param parent 親ノード
     */
    public SimpleXMLElementOutput(Context context, Element target, XMLElementOutput parent) {
        super(context, target, parent);
    }

    @Override
    void execute() throws Exception {
        // Runs once against the current input; there is no looping at this level.
        executeBasedOnCurrent();
    }
}
