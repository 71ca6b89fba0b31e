/*
 * Sends the XQtblData command to the resource's server and parses the reply into a response model.
 * The target URL is the resource's base URL plus a fixed command path. The body is a request
 * element with aCode and locale attributes, wrapping runFile and qid elements whose text comes
 * from the two setters, so both should be set before the XML is built. retryRequest first runs the
 * resource's xQAcd call and stores its model on the resource, then posts the XML and parses the
 * stream according to the request mode.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.helpers.AttributesImpl;

public class XQtblDataRequest extends DatalizerRequest {
	private static final String COMMAND_XQTBL_DATA = "/pcon/XQtblData";

	private static final String ELEMENT_RUNFILE = "runFile";
	private static final String ELEMENT_QID = "qid";

	private String fileTitlePath;
	private String qid;

	public XQtblDataRequest(DatalizerResource resource, int mode) {
		super(resource, mode);
	}

	public void setFileTitlePath(String fileTitlePath) {
		this.fileTitlePath = fileTitlePath;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	@Override
	public URL getUrl() throws MalformedURLException {
		// The command path begins with a slash, so the base URL is expected not to end with one.
		return new URL(getResource().getBasicURL() + COMMAND_XQTBL_DATA);
	}

	@Override
	public String getRequestXml() throws Exception {
		XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder();
		xmlBuilder.startDocument();
		AttributesImpl attr = new AttributesImpl();
		// The aCode and locale are read from the resource each time the XML is built, not cached
		// on this request.
		attr.addAttribute("", "aCode", "aCode", "CDATA", getResource().getaCode());
		attr.addAttribute("", "locale", "locale", "CDATA", getResource().getRequestLocale());
		xmlBuilder.startElement("request", attr);
		xmlBuilder.startElement(ELEMENT_RUNFILE);
		xmlBuilder.characters(fileTitlePath);
		xmlBuilder.endElement(ELEMENT_RUNFILE);
		xmlBuilder.startElement(ELEMENT_QID);
		xmlBuilder.characters(qid);
		xmlBuilder.endElement(ELEMENT_QID);
		xmlBuilder.endElement("request");
		xmlBuilder.endDocument();
		return getXmlString(xmlBuilder);
	}

	@Override
	public DatalizerResponseModel retryRequest(DatalizerResponseModel responseModel) throws Exception {
		DatalizerConnection conn = null;
		DatalizerResponseModel model;
		try {
			conn = new DatalizerConnection(getUrl());
			InputStream in = null;
			try {
				// This runs before getRequestXml builds the XML, so the body carries whatever
				// aCode the resource holds after this call.
				DatalizerResponseModel xQAcdResponseModel = getResource().xQAcd();
				getResource().setResponseModel(xQAcdResponseModel);
				in = conn.request(getRequestXml());
				String charset = conn.getCharset();
				// The charset reported by the connection is passed on so the parser decodes the
				// reply the way the server sent it.
				model = DatalizerUtil.parseResponse(getMode(), in, charset);
			} finally {
				// The stream is closed in the inner finally, before the connection is
				// disconnected, even when parsing throws.
				if(in != null) {
					in.close();
				}
			}
		} finally {
			// The connection is released even if opening the stream or parsing fails. The
			// exception then propagates, and model is never returned.
			if(conn != null) {
				conn.disConnect();
			}
		}
		return model;
	}
}
