/*
 * Exercises XmlAssert.assertEquals on XML text and on parsed documents. The text form ignores
 * whitespace between and around elements and text, but fails on different text or on a comment in
 * place of text. The DOM form is called with both flags false.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.AssertionException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML compared as text through the string overloads, or as parsed DOM nodes.
 */
class XmlAssertTest {

	@Test
	void comparesXmlText() {
		assertDoesNotThrow(() -> XmlAssert.assertEquals("<a><b>x</b></a>", "<a> <b> x </b> </a>"));
		assertThrows(AssertionException.class, () -> XmlAssert.assertEquals("<a>x</a>", "<a>y</a>"));
		// A comment holding the same characters does not count as the text x.
		assertThrows(AssertionException.class, () -> XmlAssert.assertEquals("<a>x</a>", "<a><!--x--></a>"));
	}

	@Test
	void unorderedMatchingComparesTextAndCdataOfOneElementEachTime() throws Exception {
		Document expected = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader("<a><b>x<![CDATA[y]]></b><b>z</b></a>")));
		Document actual = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader("<a><b>z</b><b>xy</b></a>")));
		// The first expected b joins the text x and the CDATA y into xy, which matches the second
		// actual b; the two z elements match although their order differs.
		assertDoesNotThrow(() -> XmlAssert.assertEquals(expected, actual, false, false));
	}
}
