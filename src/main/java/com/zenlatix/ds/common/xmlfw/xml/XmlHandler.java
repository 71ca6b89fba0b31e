package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ext.LexicalHandler;

/**
 * The receiver of XML events: SAX content, lexical and DTD events in one handler.
 */
public interface XmlHandler extends ContentHandler, LexicalHandler, DTDHandler {
}
