package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.StructuredData;

/**
 * XML data built by an {@link XmlBuilder}, held in memory or in a file.
 */
public interface XmlData extends StructuredData {
}
