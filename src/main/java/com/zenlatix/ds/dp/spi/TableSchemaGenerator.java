/*
 * Collects columns, each a name paired with an XML Schema type, and writes them as an XML Schema
 * for a table element holding an unbounded sequence of row elements. Columns are written in
 * insertion order. Each becomes an element named column, with the schema type in its type
 * attribute and the column name in its ds:comment attribute. The list persists across calls, so
 * call clearColumns before reusing an instance for another table.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * ResourceConstraintおよびOperationConstraintで利用するSchemaを作成します。<br>
 * 
 * テーブル構造がPSPで渡されていた場合、そのテーブルの構造と, Javaの型情報を含んだXMLのXML Schemaを生成します。<br>
 * 
 */
public class TableSchemaGenerator {
	private static final String ENCODING = "UTF-8";

	/**
	 * Grows with every add call and does not check for repeated names; adding id twice yields two
	 * column elements.
	 */
	private final List columnList = new ArrayList();

	/**
	 * このインスタンスがもつカラム情報を消去します。
	 */
	public void clearColumns() {
		columnList.clear();
	}

	/**
	 * カラムを追加します。未定義のタイプは文字列型として扱います。
	 * 
	 * @param name
	 *            カラムの名前
	 * @param javaType
	 *            カラムのタイプ
	 */
	public void addColumn(String name, int javaType) {
		// Maps an integer type code to one of the typed adders. For example, 2 goes to
		// addIntColumn and becomes xsd:int, and 11 becomes xsd:base64Binary. Code 8, which has no
		// case, and codes outside 0 to 11 fall to default and become xsd:string rather than
		// failing.
		switch (javaType) {
		case 7:
			addBooleanColumn(name);
			break;
		case 5:
			addDoubleColumn(name);
			break;
		case 4:
			addFloatColumn(name);
			break;
		case 2:
			addIntColumn(name);
			break;
		case 3:
			addLongColumn(name);
			break;
		case 6:
			addBigDecimalColumn(name);
			break;
		case 1:
			addShortColumn(name);
			break;
		case 9:
			addStringColumn(name);
			break;
		case 0:
			addByteColumn(name);
			break;
		case 11:
			addByteArrayColumn(name);
			break;
		case 10:
			addDateColumn(name);
			break;
		default:
			addStringColumn(name);
		}
	}

	/**
	 * boolean型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addBooleanColumn(String name) {
		columnList.add(new Column(name, "xsd:boolean"));
	}

	/**
	 * byte型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addByteColumn(String name) {
		columnList.add(new Column(name, "xsd:byte"));
	}

	/**
	 * char型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addCharColumn(String name) {
		// A char column gets the same xsd:string type as a string column, so the two cannot be
		// told apart in the output.
		columnList.add(new Column(name, "xsd:string"));
	}


	/**
	 * double型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addDoubleColumn(String name) {
		columnList.add(new Column(name, "xsd:double"));
	}

	/**
	 * float型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addFloatColumn(String name) {
		columnList.add(new Column(name, "xsd:float"));
	}

	/**
	 * int型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addIntColumn(String name) {
		columnList.add(new Column(name, "xsd:int"));
	}

	/**
	 * long型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addLongColumn(String name) {
		columnList.add(new Column(name, "xsd:long"));
	}

	/**
	 * ショート型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addShortColumn(String name) {
		columnList.add(new Column(name, "xsd:short"));
	}

	/**
	 * 文字列型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addStringColumn(String name) {
		columnList.add(new Column(name, "xsd:string"));
	}
	/**
	 * 日付型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addDateColumn(String name) {
		columnList.add(new Column(name, "xsd:date"));
	}

	/**
	 * BigDecimal型のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addBigDecimalColumn(String name) {
		columnList.add(new Column(name, "xsd:decimal"));
	}

	/**
	 * byte配列のカラムを追加します。
	 * 
	 * @param name
	 */
	public void addByteArrayColumn(String name) {
		columnList.add(new Column(name, "xsd:base64Binary"));
	}

	/**
	 * 現在保持しているカラム情報を元に、XML Schemaを生成します。
	 * 
	 * @return XML Schema
	 */
	public String generateXMLSchema() {
		String xsdURL = "http://www.w3.org/2001/XMLSchema";
		String dsURL = "http://www.vendor.example/DataSpider2.0/Adapter";
		// atts is reused for every element that has attributes and is cleared before each use, so
		// attributes from the previous element never carry over; emptyAtts is never filled.
		AttributesImpl atts = new AttributesImpl();
		AttributesImpl emptyAtts = new AttributesImpl();
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// The handler writes with the UTF-8 encoding, and the same constant decodes the bytes
			// at the end, so the two uses must change together.
			XmlHandler handler = PrintingHandlerFactory
					.createXmlPrintHandler(out, ENCODING, true);
			handler.startDocument();
			handler.startPrefixMapping("xsd", xsdURL);
			handler.startPrefixMapping("ds", dsURL);
			// Starts and ends must stay balanced. The nested blocks follow the order schema,
			// element table, complexType, sequence, element row, complexType, sequence, and the
			// code below closes each in reverse order.
			handler.startElement(xsdURL, "schema", "xsd:schema", emptyAtts);
			{
				atts.clear();
				atts.addAttribute("", "name", "name", "CDATA", "table");
				handler.startElement(xsdURL, "element", "xsd:element", atts);
				{
					handler.startElement(xsdURL, "complexType",
							"xsd:complexType", emptyAtts);
					{
						handler.startElement(xsdURL, "sequence",
								"xsd:sequence", emptyAtts);
						{
							atts.clear();
							atts.addAttribute("", "name", "name", "CDATA",
									"row");
							atts.addAttribute("", "maxOccurs", "maxOccurs",
									"CDATA", "unbounded");
							handler.startElement(xsdURL, "element",
									"xsd:element", atts);
							{
								handler.startElement(xsdURL, "complexType",
										"xsd:complexType", emptyAtts);
								{
									handler.startElement(xsdURL, "sequence",
											"xsd:sequence", emptyAtts);
									{
										// With id added as code 2 and name as code 9, this writes
										// two column elements typed xsd:int and xsd:string, with
										// ds:comment id and name. With no columns, the inner
										// sequence is written empty.
										for (Iterator i = columnList.iterator(); i
												.hasNext();) {
											Column column = (Column) i.next();
											atts.clear();
											atts.addAttribute("", "name",
													"name", "CDATA", "column");
											atts.addAttribute("", "type",
													"type", "CDATA", column
															.getType());
											// The comment attribute is in the ds namespace, which
											// is why the ds prefix mapping is started before the
											// schema element.
											atts.addAttribute(dsURL,
													"comment", "ds:comment",
													"CDATA", column.getName());
											handler.startElement(xsdURL,
													"element", "xsd:element",
													atts);
											{
												handler.endElement(xsdURL,
														"element",
														"xsd:element");
											}
										}
									}
									handler.endElement(xsdURL, "sequence",
											"xsd:sequence");
								}
								handler.endElement(xsdURL, "complexType",
										"xsd:complexType");
							}
							handler.endElement(xsdURL, "element",
									"xsd:element");
						}
						handler
								.endElement(xsdURL, "sequence", "xsd:sequence");
					}
					handler.endElement(xsdURL, "complexType",
							"xsd:complexType");
				}
				handler.endElement(xsdURL, "element", "xsd:element");
			}
			handler.endElement(xsdURL, "schema", "xsd:schema");
			handler.endPrefixMapping("ds");
			handler.endPrefixMapping("xsd");
			handler.endDocument();
			return new String(out.toByteArray(), ENCODING);
		} catch (Exception ex) {
			// Any failure while writing is printed, and the method falls through to return an
			// empty result rather than throwing.
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return "";
	}

	private static class Column implements Typifiable {
		private final String name;
		private final String type;

		Column(String name, String type) {
			this.name = name;
			this.type = type;
		}

		String getName() {
			return name;
		}

		String getType() {
			return type;
		}
	}
}
