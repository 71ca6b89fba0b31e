/*
 * Runs the loop body once per selected XML element, in the order of the supplied node array, using
 * the first argument as the selection XPath.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 最も単純なXML要素の繰り返し
 *
 */
class SimpleXMLElementLoop extends XMLElementLoop {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param outputSchemaElement このアウトプットノードに対応するスキーマの要素
     * @param parent 親ノード
     * @param arguments 引数
     */
    public SimpleXMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent, String[] arguments) {
        super(context, outputSchemaElement, parent, arguments[0]);
    }

    @Override
    protected void executeImpl(Node[] nodes) throws Exception {
    	// Positions start from the first position reported for the select XPath rather than from
    	// 1, and each node must be an Element or the cast fails.
    	int position = XPathUtil.getFirstPosition(getSelectXPath());
        for (Node node : nodes) {
            LogUtil.addIterationSeparator(getContext().log());
            setCurrentInput((Element) node, position);
            executeBasedOnCurrent();
            position++;
        }

    }
}
