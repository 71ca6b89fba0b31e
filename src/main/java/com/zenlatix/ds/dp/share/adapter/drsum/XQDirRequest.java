/*
 * Builds and posts the request that lists a directory through the server's XQDir command.
 * retryRequest first runs the resource's XQAcd call, then re-sends this request and parses the
 * answer.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.helpers.AttributesImpl;

public class XQDirRequest extends DatalizerRequest {
	private static final String COMMAND_XQDIR = "/pcon/XQDir";
	private static final String ELEMENT_START_DIR = "startDir";
	private static final String ELEMENT_MODE = "mode";
	private static final String CHARACTER_GET_ALL_DIR = "1";

	/**
	 * Must be set before getRequestXml is called; it becomes the startDir text.
	 */
	private String path;

	public XQDirRequest(DatalizerResource resource, int mode) {
		super(resource, mode);
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public URL getUrl() throws MalformedURLException {
		return new URL(this.getResource().getBasicURL() + COMMAND_XQDIR);
	}

	@Override
	public String getRequestXml() throws Exception {
		XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder();

		xmlBuilder.startDocument();

		AttributesImpl attr = new AttributesImpl();
		// The aCode is read from the resource each time the XML is built.
		attr.addAttribute("", "aCode", "aCode", "CDATA", this.getResource()
				.getaCode());
		attr.addAttribute("", "locale", "locale", "CDATA", "ja");
		xmlBuilder.startElement("request", attr);

		// <startDir>
		xmlBuilder.startElement(ELEMENT_START_DIR);
		xmlBuilder.characters(this.path);
		xmlBuilder.endElement(ELEMENT_START_DIR);
		xmlBuilder.startElement(ELEMENT_MODE);
		// The mode element always carries the CHARACTER_GET_ALL_DIR constant.
		xmlBuilder.characters(CHARACTER_GET_ALL_DIR);
		xmlBuilder.endElement(ELEMENT_MODE);

		xmlBuilder.endElement("request");
		xmlBuilder.endDocument();

		return getXmlString(xmlBuilder);
	}

	/**
	 * The XQAcd response model is stored on the resource before getRequestXml runs, so the rebuilt
	 * request reads the resource as it stands after that step. The answer is parsed with this
	 * request's mode and the charset the connection reports.
	 */
	@Override
	public DatalizerResponseModel retryRequest(DatalizerResponseModel responseModel) throws Exception {
		DatalizerConnection conn = null;
		
		try {
			conn = new DatalizerConnection(getUrl());
			InputStream in = null;
			try {
				// XQAcd
				DatalizerResponseModel xQAcdResponseModel = this.getResource().xQAcd();
				this.getResource().setResponseModel(xQAcdResponseModel);

				in = conn.request(this.getRequestXml());
				String charset = conn.getCharset();
				return DatalizerUtil.parseResponse(this.getMode(), in, charset);

			} finally {
				// The stream is closed in the inner finally, before the outer finally disconnects,
				// on success and on failure alike.
				if (in != null)
					in.close();
			}
		} finally {
			if (conn != null) {
				conn.disConnect();
			}
		}
	}
}
