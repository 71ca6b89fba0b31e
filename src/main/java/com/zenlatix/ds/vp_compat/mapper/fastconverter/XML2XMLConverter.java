package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML to XML 変換クラス
 *
 */
final class XML2XMLConverter implements IFastConverter {

    /** 変換器名称 - xml2xml */
    static final String NAME = "xml2xml";

    /**
     * default constructor
     */
    XML2XMLConverter() {
    }

    /**
     * 変換器名称を取得する。
     *
     * @return 変換器名称
     * @category 取得処理
     */
    public String getName() {
        return NAME;
    }

    /**
     * エスケータを行う。。
     *
     * @param value 変数の実行値
     * @return エスケープ後変数の実行値
     */
    public String escapeVariableValue(String value) {
        return FastConverterUtils.escapeForXML2XMLExpression(value);
    }

    /**
     * イーフレームワークのデータに変換を実行します。
     *
     * @param information 変換情報
     * @param input 入力値
     * @param context コンテキスト
     * @return 変換後のイーフレームワークドキュメント
     * @throws Exception 予期しない例外 もし変換実行中に予期しない例外が発生した場合
     * @category 処理
     */
    public Object convert(final String information, final Object input,
            final ProcessorContext context) throws Exception {

        // A plain convert call always does a real conversion, not a preparation pass.
        return convert(information, input, context, false);
    }

    /**
     * イーフレームワークのデータに変換を実行します。
     *
     * @param information 変換情報
     * @param input 入力値
     * @param context コンテキスト
     * @param isPreparation 打ち合わせ実行フラグ
     * @return 変換後のイーフレームワークドキュメント
     * @throws Exception 予期しない例外 もし変換実行中に予期しない例外が発生した場合
     * @category 処理
     */
    public Object convert(final String information, final Object input,
            final ProcessorContext context, boolean isPreparation)
            throws Exception {

        // StructuredData keeps its large-data flag; other inputs are converted to a DOM and
        // treated as normal-size data.
        if (input instanceof StructuredData) {
            return convert(information, ((StructuredData) input).getXmlDocument(),
                    context, DataBuilderFactory.isLargeData(input), isPreparation);

        } else if (input == null){
            // Null input is passed on as a null Document, so outputs must cope with having no
            // input root.
            return convert(information, null, context, isPreparation);
        }
        Document doc = XmlFrameworkUtil.toDocument(input);
        return convert(information, doc, context, isPreparation);
    }

    /**
     * 変換スレッドを取得する。
     *
     * @return スレッド
     * @category 取得処理
     */
    public Thread getConvertThread() {
        return null;
    }

    /**
     * @param information 変換情報
     * @param inputDom 入力値
     * @param context コンテキスト
     * @return 変換後のイーフレームワークドキュメント
     * @throws Exception 予期しないイベント
     */
    Document convert(final String information, Document inputDom, final ProcessorContext context) throws Exception {
        return convert(information, inputDom, context, false);
    }

    /**
     * @param information 変換情報
     * @param inputDom 入力値
     * @param context コンテキスト
     * @param isPreparation 打ち合わせ実行フラグ
     * @return 変換後のイーフレームワークドキュメント
     * @throws Exception 予期しないイベント
     */
    Document convert(final String information, Document inputDom,
            final ProcessorContext context, boolean isPreparation) throws Exception {
        // Callers passing a DOM directly always get the non-large builder.
        return convert(information, inputDom, context, false, isPreparation);
    }

    /**
     * イーフレームワークのデータに変換を実行します。
     *
     * @param information 変換情報
     * @param inputDocument 入力値
     * @param context コンテキスト
     * @param largeData 入力値が大容量データであることを指定する場合はtrue
     * @param isPreparation Prepare method flag
     * @return 変換後のイーフレームワークドキュメント
     * @throws Exception 予期しない例外 もし変換実行中に予期しない例外が発生した場合
     * @category 処理
     */
	Document convert(String information, Document inputDocument,
                     ProcessorContext context, boolean largeData,
                     boolean isPreparation) throws Exception {

        // Missing or empty mapping information yields null, not an empty document.
        if (null == information || 0 == information.length()) {
            return null;
        }
        XML2XMLConverterContext converterContext = new XML2XMLConverterContext();

        // The information document holds the input schema as its first child element and the
        // output schema as the next sibling, in that order.
        Document infoDoc = XMLUtil.parseString(information);
        // 入力側のスキーマ
        Element inputSchema = DOMUtil.getFirstChildElement(infoDoc
                .getDocumentElement());
        // 出力側のスキーマ
        Element outputSchema = DOMUtil.getNextSiblingElement(inputSchema);

        final Element outputRootElement = DOMUtil
                .getFirstChildElement(outputSchema);
        // An output schema with no root element produces null.
        if (outputRootElement == null) {
            return null;
        }

        final XMLOutput rootOutput = Parser.parseXMLOutput(converterContext,
                outputRootElement, null);

        // The preparation pass builds nothing and always returns the input document unchanged.
        if (isPreparation) {
            // prepare section
            if (needPreparation(rootOutput)) {
                converterContext.init(inputSchema, outputSchema,
                        inputDocument, context);
                // INIT_COLLECTION and then EXECUTE_COLLECTION must run in this order, with init
                // repeated under each mode before execute.
                converterContext.setMode(ConvertMode.INIT_COLLECTION);
                rootOutput.init();
                converterContext.setMode(ConvertMode.EXECUTE_COLLECTION);
                rootOutput.init();
                rootOutput.execute();
                return inputDocument;
            }
            return inputDocument;

        } else {
            // convert section
            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);
            // The builder must be set on the context before init or execute, because the outputs
            // write through it.
            converterContext.init(builder, inputSchema, outputSchema,
                    inputDocument, context);
            builder.startDocument();
            rootOutput.init();
            rootOutput.execute();
            builder.endDocument();
            // The builder result is assumed to be StructuredData; any other result type throws
            // ClassCastException.
            return ((StructuredData) builder.getResult()).getXmlDocument();
        }
    }

    /**
     * 打ち合わせ不要の場合はfalseを返す。
     *
     * @param rootOutput
     *            Root Output element.
     * @return Whether or not prepare method should be invoked.
     * @category 取得処理
     */
    private boolean needPreparation(final XMLOutput rootOutput) {

        // Preparation is needed if any collection output exists anywhere in the element tree; the
        // search is depth-first and stops at the first one found.
        if (rootOutput instanceof CollectionXMLOutput) {
            return true;

        } else if (rootOutput instanceof XMLElementOutput) {
            final XMLElementOutput ele = (XMLElementOutput) rootOutput;
            final XMLOutput[] cs = ele.getChildOutputs();
            for (XMLOutput c : cs) {
                final boolean bool = needPreparation(c);
                if (bool) {
                    return true;
                }
            }
        }
        return false;
    }
}
