package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;

/**
 * Schemaの生成を行うクラスです。
 * 
 */
public class SchemaGenerator {

	/**
	 * ノード要素を渡すとXMLSchemaドキュメントを生成します。<br>
	 * ノード要素の実装は以下の様になります。<br>
	 * 1. schemaノード<br>
	 * 1.1 elem要素<br>
	 * 1.2 elem要素<br>
	 * ...
	 * <p>
	 * 例. schema要素に JDBCパラメータと elem要素を追加する。<br>
	 * 
	 * <pre>
	 * &lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;
	 * &lt;xsd:schema xmlns:xsd=&quot;http://www.w3.org/2001/XMLSchema&quot; xmlns:ds=&quot;...&quot;&gt;
	 * 	&lt;xsd:element name=&quot;jdbc&quot;&gt;
	 *            &lt;xsd:complexType&gt;
	 *                 &lt;xsd:sequence&gt;
	 *                     &lt;xsd:element name=&quot;output_table&quot; type=&quot;xsd:string&quot; /&gt;
	 *                 &lt;/xsd:sequence&gt;
	 *             &lt;/xsd:complexType&gt;
	 *           &lt;/xsd:element&gt;
	 * 	&lt;xsd:element name=&quot;table&quot;&gt;
	 * 		&lt;xsd:complexType&gt;
	 * 			&lt;xsd:sequence&gt;
	 * 				&lt;xsd:element name=&quot;row&quot; maxOccurs=&quot;unbounded&quot;&gt;
	 * 					&lt;xsd:complexType&gt;
	 * 						&lt;xsd:sequence&gt;
	 * 							&lt;xsd:element name=&quot;column&quot; type=&quot;xsd:string&quot; ds:comment=&quot;aaa&quot; /&gt;
	 * 							&lt;xsd:element name=&quot;column&quot; type=&quot;xsd:int&quot; ds:comment=&quot;bbb&quot; /&gt;
	 * 							&lt;xsd:element name=&quot;column&quot; type=&quot;xsd:float&quot; ds:comment=&quot;aaa&quot; /&gt;
	 * 						&lt;/xsd:sequence&gt;
	 * 					&lt;/xsd:complexType&gt;
	 * 				&lt;/xsd:element&gt;
	 * 			&lt;/xsd:sequence&gt;
	 * 		&lt;/xsd:complexType&gt;
	 * 	&lt;/xsd:element&gt;
	 * &lt;/xsd:schema&gt;
	 * </pre>
	 * 
	 * @param root
	 */
	public static String generateXMLSchema(Element root) {
		// Schema is an inner, non-static class, so an enclosing SchemaGenerator instance is needed
		// to create it.
		return (new SchemaGenerator()).new Schema(root).generateXMLSchema();
	}

	private class Schema extends AbstractNode {
		private static final String XML_DECLERATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		private static final String XSD_SCHEMA = "xsd:schema";
		private static final String XMLNS_XSD_STRING = "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"";
		/**
		 * The ds prefix is declared on the root element so that child nodes can write ds:
		 * attributes such as ds:comment.
		 */
		private static final String XMLNS_DS_STRING = "xmlns:ds=\"http://www.vendor.example/DataSpider2.0/Adapter\"";

		private final Element root;

		Schema(Element root) {
			Assert.notNull(root, "root");
			this.root = root;
		}

		private String generateXMLSchema() {
			StringBuilder sb = new StringBuilder();
			appendXMLSchema(sb);
			return sb.toString();
		}

		@Override
		void appendXMLSchema(StringBuilder sb) {
			sb.append(XML_DECLERATION).append(LINE_SEPARATER);
			sb.append("<").append(XSD_SCHEMA).append(" ").append(
					XMLNS_XSD_STRING).append(" ").append(XMLNS_DS_STRING)
					.append(">");

			root.appendXMLSchema(sb);

			sb.append("<").append("/").append(XSD_SCHEMA).append(">");
		}

	}
}
