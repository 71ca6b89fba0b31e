/*
 * Extends XmlHandler with string-based shortcuts for building a document. Elements are opened by
 * tag name, with optional SAX Attributes, and closed by tag name. Text and CDATA come from a
 * String or a char array, and getResult returns the built object.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface XmlBuilder extends XmlHandler {

  @Override
  public abstract void startDocument() throws SAXException;

  @Override
  public abstract void endDocument() throws SAXException;

  public abstract void startElement(String tag) throws SAXException;

  public abstract void startElement(String tag, Attributes attrs)
      throws SAXException;

  public abstract void endElement(String tag) throws SAXException;

  public abstract void characters(String text) throws SAXException;

  public abstract void characters(char[] ch) throws SAXException;

  public abstract void cdata(String text) throws SAXException;

  public abstract void cdata(char[] ch) throws SAXException;

  public abstract Object getResult();

  /**
   * Getter and setter for one boolean flag; the shown code does not set when it changes.
   */
  public abstract boolean getEndDocumentCalled();

  public abstract void setEndDocumentCalled(boolean value);

}
