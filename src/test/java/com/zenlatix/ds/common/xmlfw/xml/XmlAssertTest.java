package com.zenlatix.ds.common.xmlfw.xml;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.AssertionException;

import org.junit.jupiter.api.Test;

/**
 * The string overloads compare the XML text they are given.
 */
class XmlAssertTest {

	@Test
	void comparesXmlText() {
		assertDoesNotThrow(() -> XmlAssert.assertEquals("<a><b>x</b></a>", "<a> <b> x </b> </a>"));
		assertThrows(AssertionException.class, () -> XmlAssert.assertEquals("<a>x</a>", "<a>y</a>"));
		assertThrows(AssertionException.class, () -> XmlAssert.assertEquals("<a>x</a>", "<a><!--x--></a>"));
	}
}
