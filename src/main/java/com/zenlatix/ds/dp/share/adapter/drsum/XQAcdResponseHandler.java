/*
 * SAX handler for the XQAcd response: it takes aCode from the response element and the status and
 * message texts, and it yields a default response model.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XQAcdResponseHandler extends DatalizerResponseHandler {

	private StringBuilder builder;

	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		if (localName.equals("response")) {
			String aCode = atts.getValue("aCode");
			this.setaCode(aCode);
		} else {
			// Every element other than response starts a fresh builder, so status and message each
			// hold only their own text.
			builder = new StringBuilder();
		}
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (this.builder != null) {
			this.builder.append(new String(ch, start, length));
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("status".equals(localName)) {
			String statusString = this.builder.toString();
			// An empty status becomes 0, and non-numeric text throws NumberFormatException.
			int status = "".equals(statusString) ? 0 : Integer
					.parseInt(statusString);
			this.setStatus(status);
		} else if ("message".equals(localName)) {
			this.setMessage(this.builder.toString());
		}
	}

	@Override
	protected DatalizerResponseModel createResponseModel() {
		return new DefaultDatalizerResponseModel();
	}
}
