/*
 * Base for requests sent to datalizer: newInstance maps a mode code to one of four request
 * subclasses. doRequest opens a connection to the subclass's URL, sends its request XML, parses
 * the reply for the mode, then closes the stream and the connection. A reply whose status is not
 * STATUS_OK goes to retryRequest, which by default throws DatalizerException with the reply's
 * message; subclasses can override it. getXmlString turns a subclass's built XML into text.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * datalizerへのリクエスト時に使用するクラスです。<br>
 */
public abstract class DatalizerRequest implements DatalizerConstants {

	private final DatalizerResource resource;

	private final int requestMode;

	public DatalizerRequest(final DatalizerResource resource,
			final int requestMode) {
		this.resource = resource;
		this.requestMode = requestMode;
	}

	/**
	 * Any code outside the four listed modes, including MODE_XQRESOLVER_ERROR and
	 * MODE_PARSE_INPUT_DATA, throws IllegalArgumentException.
	 */
	public static DatalizerRequest newInstance(final int mode,
			final DatalizerResource resource) {
		DatalizerRequest request;

		switch (mode) {
		case MODE_XQACD:
			request = new XQAcdRequest(resource, mode);
			break;

		case MODE_XQDIR:
			request = new XQDirRequest(resource, mode);
			break;

		case MODE_XQTBLDTL:
			request = new XQtblDtlRequest(resource, mode);
			break;

		case MODE_XQRESOLVER:
			request = new XQResolverRequest(resource, mode);
			break;

		default:
			throw new IllegalArgumentException(
					"Invalid datalizer request mode.:" + mode);
		}

		return request;
	}

	public int getMode() {
		return this.requestMode;
	}

	public DatalizerResponseModel retryRequest(
			final DatalizerResponseModel response) throws Exception {
		throw new DatalizerException(response.getMessage());
	}

	public DatalizerResponseModel doRequest() throws Exception {
		DatalizerConnection conn = null;
		DatalizerResponseModel response = null;
		try {
			conn = new DatalizerConnection(getUrl());
			InputStream in = null;
			try {
				in = conn.request(getRequestXml());
				final String charset = conn.getCharset();
				response = DatalizerUtil.parseResponse(getMode(), in, charset);
			} finally {
				// The inner finally closes the response stream before the outer finally
				// disconnects, so the stream is never read from a closed connection.
				if (in != null) {
					in.close();
				}
			}
		} finally {
			if (conn != null) {
				conn.disConnect();
			}
		}

		// The status is checked only after the connection has been released, so retryRequest runs
		// with this request's connection already closed.
		if (response.getStatus() != STATUS_OK) {
			response = retryRequest(response);
		}

		return response;
	}

	public abstract String getRequestXml() throws Exception;

	public abstract URL getUrl() throws Exception;

	protected DatalizerResource getResource() {
		return this.resource;
	}

	/**
	 * Reads the builder's XML stream into memory in 1024-byte chunks, then decodes the bytes with
	 * the encoding named in the XML's own declaration, so the text is read the way the document
	 * says it is encoded.
	 */
	protected String getXmlString(final XmlBuilder xmlBuilder) throws Exception {
		InputStream in = null;
		try {
			in = new BufferedInputStream(((XmlData) xmlBuilder.getResult())
					.getXmlInputStream());
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				final byte[] data = new byte[1024];
				int readCount = in.read(data);

				while (readCount != -1) {
					out.write(data, 0, readCount);
					readCount = in.read(data);
				}

				out.flush();
				final byte[] xmlData = out.toByteArray();
				String encoding = XMLUtil.getDeclaredEncoding(xmlData);
				return new String(xmlData, encoding);
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
