/*
 * Chooses the builder that collects the mapper's output. When the system property for disabling
 * null output is not true and the output schema has the plain table, single row, column-only
 * shape, a table data builder with one type code per column is used; otherwise a general XML
 * builder is used. The schema check walks only direct children. It recognises schema nodes by
 * their node names (element, attribute and namespaceDeclaration) and element roles by their name
 * attribute (table, row and column).
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods and no state, so each call decides from its arguments and the current
 * system property.
 */
class MapperXmlBuilderFactory {

    /**
     * NULL値の出力を無効化するシステムプロパティ名。
     */
    private static final String PROPERTY_NULL_OUTPUT = "mapper.xml2table.disableNullOutput"; //$NON-NLS-1$

    /**
     * 指定された引数を使って、出力オブジェクト構造に応じた{@link IMapperXmlBuilder}のインスタンスを生成します。
     *
     * @param schema 出力スキーマのルート要素
     * @param isLargeData 大容量データとして扱うか否か
     * @param output 出力
     * @param logger ログ出力先
     * @return XMLビルダー
     * @throws Exception 生成失敗
     */
    static IMapperXmlBuilder createXmlBuilder(Element schema, boolean isLargeData, XMLOutput output, LoggingContext logger) throws Exception {
        // Both schema and output must be given; the logger is passed on unchecked.
        Assert.notNull(schema, "schema"); //$NON-NLS-1$
        Assert.notNull(output, "output"); //$NON-NLS-1$
        // NULL値を出力しないプロパティが無効な場合のみ行う。
        if(!isNullOutputDisabled() && isTableSchema(schema)) {
            // The output is cast to XMLElementOutput, so in the table case the root output must be
            // an element output whose first child is the row output.
            int columnTypes[] = getColumnTypes((XMLElementOutput)output);
            TableDataBuilder tableDataBuilder = DataBuilderFactory.newTableDataBuilder(columnTypes, isLargeData);
            return new MapperTableXmlBuilder(tableDataBuilder, logger);
        } else {
            // Any schema that fails the table test, and any run with null output disabled, goes
            // through the general XML builder.
            XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder(isLargeData);
            return new MapperXmlXmlBuilder(xmlBuilder, logger);
        }
    }

    /**
     * NULL値を出力しないプロパティが有効かどうかを確認します。
     * システムプロパティ{@value #PROPERTY_NULL_OUTPUT}が{@code true}の場合に有効となります。
     *
     * @return NULL値の出力が無効化されている場合は{@code true}
     */
    private static boolean isNullOutputDisabled() {
        // Read on every call; with Boolean.parseBoolean, only the text true in any letter case
        // disables null output, and an unset property means false.
        return Boolean.parseBoolean(System.getProperty(PROPERTY_NULL_OUTPUT, Boolean.toString(false)));
    }

    /**
     * 引数の出力スキーマが以下ノード構造を持つか否かを判定し、これに該当するデータの構築用インターフェイスが取得可能か否かを返します。
     * <ul>
     *     <li>ルートがtable要素であること</li>
     *     <li>table要素の子ノードに名前空間宣言、属性を含まず、子要素はrow要素1つのみであること</li>
     *     <li>row要素の子ノードに名前空間宣言、属性を含まず、子要素はcolumn要素のみであること</li>
     *     <li>column要素には名前空間宣言、属性、子要素を含まないこと</li>
     * </ul>
     *
     * @param outputSchemaRoot 出力スキーマのルート要素
     * @return {@link TableDataBuilder} から直接値を代入可能と識別される場合は{@code true}
     */
    private static boolean isTableSchema(Element outputSchemaRoot) {
        // The root must itself be an element node named table; anything else fails at once.
        if(isElement(outputSchemaRoot) && isTableElement(outputSchemaRoot)) {
            Element rowElement = null;
            NodeList children = outputSchemaRoot.getChildNodes();
            for(int i = 0, length = children.getLength(); i < length; i++) {
                Node n = children.item(i);
                // Nodes whose names are not attribute, namespaceDeclaration or element are
                // skipped, so text and similar nodes do not affect the result.
                if(isNamespaceDeclaration(n) || isAttribute(n)) {
                    // 名前空間宣言 or 属性があればFALSE
                    return false;
                } else if(isElement(n)) {
                    // 出力単位要素からの子要素はrowのみを許可。
                    if(!isRowElement((Element)n)) {
                        // A child element not named row fails, and a second row also fails, so
                        // exactly one row element passes.
                        return false;
                    } else if(rowElement != null){
                        // row要素が2つ以上見つかったらFALSE
                        return false;
                    }
                    rowElement = (Element)n;
                }
            }
            if(rowElement == null) {
                // row要素がなかったらFALSE
                return false;
            }
            // The row's children get the same screening; a row with no column elements at all
            // still passes.
            children = rowElement.getChildNodes();
            for(int i = 0, length = children.getLength(); i < length; i++) {
                Node n = children.item(i);
                if(isNamespaceDeclaration(n) || isAttribute(n)) {
                    // 名前空間宣言 or 属性があればFALSE
                    return false;
                } else if(isElement(n)) {
                    if(isColumnElement((Element)n)) {
                        // Each column is checked only one level down, so a column child that is
                        // neither an attribute, a namespace declaration nor an element is allowed.
                        if(hasNamespaceDeclarations(n) || hasAttributes(n) || hasChildElements(n)) {
                            // カラムノードに名前空間宣言 or 属性があればFALSE
                            // 子ノードがあるのもNG
                            return false;
                        }
                    } else {
                        // カラム以外のノードがあればFALSE
                        return false;
                    }
                }
            }
            // Reaching here means one row under table and only plain columns under it.
            return true;
        }
        return false;
    }

    /**
     * 名前空間宣言か否か。
     *
     * @param node ノード
     *
     * @return 名前空間宣言部分のノードであるならば true
     */
    private static boolean isNamespaceDeclaration(Node node) {
        // Tests the node name, not the DOM node type, so a schema node named namespaceDeclaration
        // counts whatever its kind.
        return "namespaceDeclaration".equals(node.getNodeName()); //$NON-NLS-1$
    }

    /**
     * 属性か否か。
     *
     * @param node ノード
     *
     * @return 属性ノードであるならば true
     */
    private static boolean isAttribute(Node node) {
        return "attribute".equals(node.getNodeName()); //$NON-NLS-1$
    }

    /**
     * ノード名が"element"か否か。
     *
     * @param node ノード
     *
     * @return 要素ノードであるならば true
     */
    private static boolean isElement(Node node) {
        return "element".equals(node.getNodeName()); //$NON-NLS-1$
    }

    /**
     * name属性に"table"を持つか否か。
     *
     * @param element ノード
     *
     * @return table要素ノードであるならば true
     */
    private static boolean isTableElement(Element element) {
        // A root whose name attribute is not exactly table is not a table.
        return "table".equals(element.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * name属性に"row"を持つか否か。
     *
     * @param element テーブルスキーマのノード
     *
     * @return row要素ノードであるならば true
     */
    private static boolean isRowElement(Element element) {
        return "row".equals(element.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * name属性に"column"を持つか否か。
     *
     * @param element テーブルスキーマのノード
     *
     * @return column要素ノードであるならば true
     */
    private static boolean isColumnElement(Element element) {
        return "column".equals(element.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * 名前空間宣言を子要素として持つか否か。
     *
     * @param node 対象ノード
     *
     * @return 子要素として名前空間宣言を持つならば true
     */
    private static boolean hasNamespaceDeclarations(Node node) {
        // Only direct children are examined; declarations deeper in the tree are not seen.
        NodeList children = node.getChildNodes();
        for(int i = 0, length = children.getLength(); i < length; i++) {
            Node child = children.item(i);
            if(isNamespaceDeclaration(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 属性ノードを子要素として持つか否か。
     *
     * @param node 対象ノード
     *
     * @return 子要素として属性ノードを持つならば true
     */
    private static boolean hasAttributes(Node node) {
        NodeList children = node.getChildNodes();
        for(int i = 0, length = children.getLength(); i < length; i++) {
            Node child = children.item(i);
            if(isAttribute(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 要素ノードを子要素として持つか否か。
     *
     * @param node 対象ノード
     *
     * @return 子要素として要素ノードを持つならば true
     */
    private static boolean hasChildElements(Node node) {
        NodeList children = node.getChildNodes();
        for(int i = 0, length = children.getLength(); i < length; i++) {
            Node child = children.item(i);
            if(isElement(child)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * カラムの型を取得します。
	 *
	 * @param rootOutput ルート要素の出力
	 * @return 全カラムの型
	 */
	private static final int[] getColumnTypes(XMLElementOutput rootOutput) {
        // Takes the first child output as the row, which matches the single row that isTableSchema
        // required.
        XMLElementOutput rowOutput = (XMLElementOutput)rootOutput.getChildOutputs()[0];

        List<XMLOutput> outputsExclusiveCollection = new ArrayList<>();
        for(XMLOutput output : rowOutput.getChildOutputs()) {
            // Collection outputs are left out, so the number of types equals the number of
            // remaining column outputs.
            if(output instanceof CollectionXMLOutput) {
                continue;
            }
            outputsExclusiveCollection.add(output);
        }
        int[] types = new int[outputsExclusiveCollection.size()];
        for(int i = 0; i < types.length; i++) {
            // Every remaining column gets the same fixed type code, whatever its output.
            types[i] = 9;
        }
        return types;
    }
}
