/*
 * Converts a fixed input of two g groups, each with two i elements, through a mapping whose loop
 * text each test supplies, then joins the text of every output v element. Both loops select
 * g/i[2], which matches the second i in each group, so b and d are selected. Sorting them
 * descending by @k gives "db".
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML to XML conversions whose loops select by an XPath with a position in its last step.
 */
class XML2XMLConverterTest {

	private static final String INPUT =
		"<r><g><i k='a'/><i k='b'/></g><g><i k='c'/><i k='d'/></g></r>";

	/**
	 * The loop text goes into a single-quoted attribute of the mapping, so it must not contain a
	 * single quote.
	 */
	private static String convert(String loop) throws Exception {
		String information = "<info><in/><out><element name='root'><element name='v'>"
			+ "<loop info='" + loop + "'/>xPath(@k)</element></element></out></info>";
		Document result = new XML2XMLConverter().convert(information,
			XMLUtil.parseString(INPUT), null);
		NodeList values = result.getDocumentElement().getElementsByTagName("v");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.getLength(); i++) {
			text.append(((Element) values.item(i)).getTextContent());
		}
		return text.toString();
	}

	@Test
	void sortVisitsEverySelectedNodeWhenPositionIsAboveOne() throws Exception {
		assertEquals("db", convert("sort(g/i[2],xPath(@k),upper first,descending)"));
	}

	@Test
	void doubleSortVisitsEverySelectedNodeWhenPositionIsAboveOne() throws Exception {
		assertEquals("db", convert(
			"doubleSort(g/i[2],xPath(@k),xPath(@k),upper first,descending,upper first,descending)"));
	}
}
