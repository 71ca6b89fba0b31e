/*
 * Given base steps root and item[2] and a null second argument, TextKeyExtracter must count the
 * index among item elements alone. The preceding a is ignored, so the extracted key is "2", not
 * the text of the first item.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Keys read as element text along base steps, walked by {@link XmlRotater}.
 */
class TextKeyExtracterTest {

    @Test
    void positionalStepCountsOnlySiblingsOfItsName() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<root><a>x</a><item>1</item><item>2</item></root>".getBytes(StandardCharsets.UTF_8)));
        String[] keys = new TextKeyExtracter(new String[] {"root", "item[2]"}, null).getKeys(doc);
        assertArrayEquals(new String[] {"2"}, keys);
    }
}
