/*
 * Event-style contract for building mapper XML output. Document and element boundaries are
 * signalled by name, character content arrives as expressions, and the built result and the
 * XmlHandler are exposed by getter methods.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import org.xml.sax.Attributes;

interface IMapperXmlBuilder {
    void startDocument() throws Exception;

    void endDocument() throws Exception;

    void startElement(String name) throws Exception;

    void startElement(String name, Attributes attributes) throws Exception;

    void endElement(String name) throws Exception;

    void characters(IExpression expression) throws Exception;

    Object getResultData() throws Exception;

    XmlHandler getXmlHandler();
}
