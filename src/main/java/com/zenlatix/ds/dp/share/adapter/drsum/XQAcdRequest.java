/*
 * Builds the XQAcd request, an XML document carrying the resource's user and password, and points
 * it at the server's XQAcd command under the resource's base URL.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.helpers.AttributesImpl;

public class XQAcdRequest extends DatalizerRequest {
	private static final String COMMAND_XQACD = "/pcon/XQAcd";

	private static final String ELEMENT_ACD1 = "acd1";
	private static final String ELEMENT_ACD2 = "acd2";

	public XQAcdRequest(DatalizerResource resource, int requestMode) {
		super(resource, requestMode);
	}

	@Override
	public String getRequestXml() throws Exception {
		XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder();
		xmlBuilder.startDocument();

		AttributesImpl attr = new AttributesImpl();
		attr.addAttribute("", "locale", "locale", "CDATA", "ja");
		// The request element carries a fixed ja locale; acd1 holds the user and acd2 the
		// password, in that order.
		xmlBuilder.startElement("request", attr);

		// <acd1>
		xmlBuilder.startElement(ELEMENT_ACD1);
		xmlBuilder.characters(getResource().getUser());
		xmlBuilder.endElement(ELEMENT_ACD1);

		// <acd2>
		xmlBuilder.startElement(ELEMENT_ACD2);
		xmlBuilder.characters(getResource().getPassword());
		xmlBuilder.endElement(ELEMENT_ACD2);

		xmlBuilder.endElement("request");
		xmlBuilder.endDocument();

		return getXmlString(xmlBuilder);
	}

	@Override
	public URL getUrl() throws MalformedURLException {
		// The URL is the resource's basic URL with /pcon/XQAcd appended, and it fails with
		// MalformedURLException if that text is not a valid URL.
		return new URL(this.getResource().getBasicURL() + COMMAND_XQACD);
	}

}
