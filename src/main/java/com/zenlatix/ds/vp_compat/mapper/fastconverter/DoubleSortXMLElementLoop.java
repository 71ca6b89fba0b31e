/*
 * Sorts the XML nodes selected by the parent loop using a primary and a secondary key, then runs
 * the element loop once per node in sorted order. Each key is computed after the node is made the
 * current input. Each entry stores the position offset by the select XPath's first position, so
 * numbering keeps the nodes' original positions.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

// XML要素を2つのキーでソートしてループするクラスです。
class DoubleSortXMLElementLoop extends XMLElementLoop
{
	// 1つ目のソートキー
    private final IExpression condition;
    // 2つ目のソートキー
   private final IExpression subCondition;
    // 1つ目のキーの比較方式
    private final String sortType;
    // 1つ目のキーのソート順
    private final String sortOrder;
    // 2つ目のキーの比較方式
    private final String subSortType;
    // 2つ目のキーのソート順
    private final String subSortOrder;

	public DoubleSortXMLElementLoop(Context context, Element outputSchemaElement,
			XMLElementOutput parent, String[] arguments) {
		// The first argument goes to the element-loop superclass. The key expressions and sort
		// settings follow it, which shifts them one place compared with the row-based double sort
		// loop.
		super(context, outputSchemaElement, parent, arguments[0]);
		
        // １つ目のソート対象カラム
        condition = Parser.parseExpression(context, arguments[1]);
        // ２つ目のソート対象カラム
        subCondition = Parser.parseExpression(context, arguments[2]);

        sortType = arguments[3];
        sortOrder = arguments[4];

        subSortType = arguments[5];
        subSortOrder = arguments[6];
	}

	@Override
	protected void executeImpl(Node[] nodes) throws Exception {
        // ソートテーブルの作成 ( ソートキー、サブソートキー、入力位置)
        final List<Object[]> keys = new ArrayList<Object[]>();
        // If the select XPath's first position is 3, base is 2. The first node is then stored as
        // 2, read back as nodes[0] and numbered 3.
        final int base = XPathUtil.getFirstPosition(getSelectXPath()) - 1;
        int n = base;
        for (Node currentInput : nodes)
        {
            // 現在の入力要素を設定
            setCurrentInput((Element) currentInput);

            // ソートキーの取得ここで計算(1つ目のキーとして)
            final Object key = SortUtil.computeKey(condition);
            // ソートキーの取得ここで計算(2つ目のキーとして)
            final Object subKey = SortUtil.computeKey(subCondition);
            // Element 2, plus one, is the numbering position; minus the base it is the index
            // into nodes.
            keys.add(new Object[] { key, subKey, n++ });
        }
        // The stable object sort keeps the original node order among entries with equal keys.
        final Object[] keysArray = keys.toArray(new Object[0]);
        // ソートを行うComparatorの作成
        Arrays.sort(keysArray,
                SortUtil.createComplexComparator(sortType, sortOrder, subSortType, subSortOrder));

        for (int i = 0; i < keysArray.length; i++)
        {
			Integer index = (Integer) ((Object[]) keysArray[i])[2];
            // Subtracting base turns the stored position back into an array index. Adding one
            // gives the numbering position.
            setCurrentInput((Element) nodes[index - base], index + 1);
            executeBasedOnCurrent();
        }
	}
}
