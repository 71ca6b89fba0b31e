package com.zenlatix.ds.common.fw.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Parsing, printing and XPath selection go through the Worker: a printed document must parse back
 * to the same content, and malformed text must fail with XMLException.
 */
class XMLUtilTest {

	@Test
	void printedDocumentParsesBackAndIsSelectable() throws Exception {
		// &amp; parses to &, so printing must escape it again for the second parse to give "x &
		// y".
		Document doc = XMLUtil.parseString("<root><item id=\"a\">x &amp; y</item><item id=\"b\">z</item></root>");
		String text = XMLUtil.toString(doc);

		Document again = XMLUtil.parseString(text);
		assertEquals("x & y", XPathUtil.selectString(again, "/root/item[@id='a']"));
		assertEquals(2, XPathUtil.selectNodeList(again, "//item").getLength());

		// The item element is never closed.
		assertThrows(XMLException.class, () -> XMLUtil.parseString("<root><item></root>"));
	}
}
