package com.zenlatix.ds.xmlfw.xml;

import java.util.Properties;

/**
 * Handles one level of an XML document read through {@link XmlParserHelper}. Each element is
 * reported to the handler of its parent level, which returns the handler for the element's
 * content.
 */
public interface XmlParserHelperHandler {
	/**
	 * Called for an element of this level.
	 *
	 * @param tagName the element's qualified name
	 * @param atts the element's attributes, qualified name to value
	 * @return the handler of the element's content, or null to skip the content
	 * @throws Exception to stop reading
	 */
	XmlParserHelperHandler startElement(String tagName, Properties atts) throws Exception;

	/**
	 * Called at the end of an element that {@link #startElement} of this handler received.
	 *
	 * @param tagName the element's qualified name
	 * @throws Exception to stop reading
	 */
	void endElement(String tagName) throws Exception;

	/**
	 * Called for text directly in the element this handler was returned for; long text may come
	 * in several calls.
	 *
	 * @param data the text
	 * @throws Exception to stop reading
	 */
	void characters(String data) throws Exception;
}
