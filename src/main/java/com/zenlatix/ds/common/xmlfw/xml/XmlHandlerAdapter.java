/*
 * Because every event method is empty and throws nothing, an XmlParser can drive a subclass that
 * overrides only a few of them; such a subclass may throw EndOfProcessingException from an event
 * to end the parse early.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An {@link XmlHandler} that ignores every event; subclasses override the events they need.
 */
public class XmlHandlerAdapter implements XmlHandler {

  /**
   * The locator is dropped here, so a subclass that wants event positions must override this and
   * keep it.
   */
  public void setDocumentLocator(Locator locator) {
  }

  public void startDocument() throws SAXException {
  }

  public void endDocument() throws SAXException {
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  /**
   * Under SAX the attributes object is only valid during this call, so an override must copy any
   * values it keeps.
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
      throws SAXException {
  }

  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
  }

  /**
   * A parser may split one text run over several calls, and the array is only valid during each
   * call, so an override collecting text must append across calls.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
  }

  public void processingInstruction(String target, String data) throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
  }

  public void startDTD(String name, String publicId, String systemId) throws SAXException {
  }

  public void endDTD() throws SAXException {
  }

  public void startEntity(String name) throws SAXException {
  }

  public void endEntity(String name) throws SAXException {
  }

  public void startCDATA() throws SAXException {
  }

  public void endCDATA() throws SAXException {
  }

  public void comment(char[] ch, int start, int length) throws SAXException {
  }

  public void notationDecl(String name, String publicId, String systemId) throws SAXException {
  }

  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
      throws SAXException {
  }
}
