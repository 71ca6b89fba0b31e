package com.zenlatix.ds.common.xmlfw.xml;

/**
 * Walks an XML data source and reports it as events to an {@link XmlHandler}.
 */
public interface XmlParser {
  /**
   * Reports the whole data, from startDocument to endDocument, to the handler.
   *
   * @param handler the receiver of the events
   * @throws Exception if the data cannot be read or the handler fails
   */
  public void parse(XmlHandler handler) throws Exception;
}
