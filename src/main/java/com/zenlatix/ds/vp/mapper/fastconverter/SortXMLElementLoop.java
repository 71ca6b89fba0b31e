/*
 * Runs the loop body over selected XML elements in the order of a key computed for each element.
 * The select XPath, key expression, sort type and sort order come from the first four arguments.
 * Keys are computed for every element first; the pairs are then sorted, and the body runs once per
 * element in that order, with an iteration separator logged before each run.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XMLの要素をソートして繰り返します。<br/>
 *
 *
 */
class SortXMLElementLoop extends XMLElementLoop {

    private final IExpression condition;

    private final String sortType;

    private final String sortOrder;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param outputSchemaElement このアウトプットノードに対応するスキーマの要素
     * @param parent 親ノード
     * @param arguments 引数
     */
    public SortXMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent, String[] arguments) {
        super(context, outputSchemaElement, parent, arguments[0]);

        condition = Parser.parseExpression(context, arguments[1]);

        sortType = arguments[2];
        sortOrder = arguments[3];
    }

    @Override
    protected void executeImpl(Node[] nodes) throws Exception {

        List<Object[]> keys = new ArrayList<Object[]>();
        // Stored indexes are shifted by the select XPath's first position so that index + 1 equals
        // the element's position. With a first position of 3, offset is 2, so nodes[0] is stored
        // as 2 and runs at position 3; subtracting offset recovers the array slot.
        int offset = XPathUtil.getFirstPosition(getSelectXPath()) - 1;
        int n = offset;
        for (Node node : nodes) {
            setCurrentInput((Element) node);
            Object key = SortUtil.computeKey(condition);
            keys.add(new Object[] { key, Integer.valueOf(n++) });
        }

        Object[] keysArray = keys.toArray(new Object[0]);
        Arrays.sort(keysArray, SortUtil.createComparator(sortType, sortOrder));
        for (int i = 0; i < keysArray.length; i++) {
            LogUtil.addIterationSeparator(getContext().log());
            Integer index = (Integer) ((Object[]) keysArray[i])[1];
            setCurrentInput((Element) nodes[index.intValue() - offset], index.intValue() + 1);
            executeBasedOnCurrent();
        }

    }
}
