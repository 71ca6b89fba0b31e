/*
 * SAX handler that reads only status and message from an error response into a default response
 * model.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XQResolverErrorResponseHandler extends DatalizerResponseHandler {

    private StringBuilder builder;

    public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
        // Only these two elements start a builder, so character data seen before the first of them
        // is dropped while builder is still null.
        if ("message".equals(localName) || "status".equals(localName)) {
            this.builder = new StringBuilder();
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        if (this.builder != null) {
            this.builder.append(new String(ch, start, length));
        }
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        if ("status".equals(localName)) {
            String statusString = this.builder.toString();
            // An empty status becomes 0, and non-numeric text throws NumberFormatException.
            int status = "".equals(statusString) ? 0 : Integer.parseInt(statusString);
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
