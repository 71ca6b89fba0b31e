package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML to XML 変換コンテキスト
 *
 */
class XML2XMLConverterContext extends MapperContext {

    /** XMLビルダー */
    private XmlBuilder builder;

    /** 入力側のスキーマ */
    private Element inputSchema;

    /** 出力側のスキーマ */
    private Element outputSchema;

    /** 入力ドキュメント */
    private Document inputData;

    /** 現在処理中の入力要素 */
    private Element currentInputElement;

    /**
     * default constructor
     */
    XML2XMLConverterContext() {
    }

    /**
     * コンテキスト初期化
     *
     * @param inputSchema 入力側のスキーマ
     * @param outputSchema 出力側のスキーマ
     * @param inputData 入力ドキュメント
     * @param processorContext プロセッサーコンテキスト
     */
    void init(Element inputSchema, Element outputSchema,
            final Document inputData, final ProcessorContext processorContext) {


        this.inputSchema = inputSchema;
        this.outputSchema = outputSchema;
        this.inputData = inputData;
        // With no input document, the current element stays at its previous value, which is null
        // on a fresh context.
        if (this.inputData != null) {
            this.currentInputElement = DOMUtil.getRoot(inputData);
        }
        // The fields are set before super.init, so they are already available when the base
        // initialisation runs.
        super.init(processorContext);
    }

    /**
     * コンテキスト初期化
     *
     * @param builder XmlBuilder
     * @param inputSchema 入力側のスキーマ
     * @param outputSchema 出力側のスキーマ
     * @param inputData 入力ドキュメント
     * @param processorContext プロセッサーコンテキスト
     */
    void init(XmlBuilder builder, Element inputSchema, Element outputSchema,
            final Document inputData, final ProcessorContext processorContext) {

        // The builder is set only by this overload; the preparation path leaves it null.
        this.builder = builder;
        init(inputSchema, outputSchema, inputData, processorContext);
    }

    /**
     * XMLビルダーを取得する。
     *
     * @return XMLビルダー
     * @category 取得処理
     */
    XmlBuilder getBuilder() {
        return this.builder;
    }

    /**
     * 入力ドキュメントを取得する。
     *
     * @return 入力ドキュメント
     * @category 取得処理
     */
    Document getInputDocument() {
        return this.inputData;
    }

    /**
     * 現在の入力要素を設定する。
     *
     * @param currentElement 設定するイーフレームワークRecord
     * @category 設定処理
     */
    void setCurrentInputElement(final Element currentElement) {
        this.currentInputElement = currentElement;
    }

    /**
     * 現在の入力要素を取得する。
     *
     * @return イーフレームワークRecord
     * @category 取得処理
     */
    Element getCurrentInputElement() {
        return this.currentInputElement;
    }

    /**
     * 現在の入力要素からXPathでノードを取得する。
     *
     * @param xpath xpath
     * @return 指定したXPathからの全node
     */
    Node[] selectNodes(final String xpath) {
        // The XPath is resolved relative to the current element, so the result depends on the most
        // recent setCurrentInputElement call.
        return XPathUtil.seekNodesByXPath(this.currentInputElement, xpath);
    }
}
