/*
 * Runs a definition file on the server through its XQResolver command and saves the returned file
 * through a FileManager. Callers set the file path, output type, query ids with values, optional
 * layout filter ids and the target path. They then call doRequest4XQResolver, which posts the XML
 * from getRequestXml over a DatalizerConnection. If the content type is not octet-stream, the body
 * is read as an XML error, and its message is logged and thrown as a DatalizerException; otherwise
 * the body is copied to the download path. The stream and the connection are closed in nested
 * finally blocks on both paths.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.helpers.AttributesImpl;

public class XQResolverRequest extends DatalizerRequest {
    private static final String COMMAND_XQRESOLVER = "/pcon/XQResolver";

    private static final String ELEMENT_RUNFILE = "runFile";
    private static final String ELEMENT_OUTPUT_TYPE = "outputType";
    private static final String ELEMENT_LAYOUT_FILTER = "layoutFilterList";
    private static final String ATTR_COMPRESS = "compress";
    private static final String ATTR_ID = "id";

    private String fileTitlePath;
    private String fileType;

    private String[] queryItemIds;
    private String[] layoutFilterIds;
    private String[] values;

    private String downloadFilePath;

    public XQResolverRequest(DatalizerResource resource, int mode) {
        super(resource, mode);
    }

    public void setFileTitlePath(String fileTitlePath) {
        this.fileTitlePath = fileTitlePath;
    }

    public void setDownloadFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setQueryItemIds(String[] ids) {
        this.queryItemIds = ids;
    }

    public void setLayoutFilterIds(String[] ids) {
        this.layoutFilterIds = ids;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }
    
    /**
     * A null content type counts as failure; contains also matches a type that has parameters
     * after it.
     */
    public boolean isXQResolverSuccess(String contentType) {
        return contentType != null ? contentType.contains("application/octet-stream") : false;
    }

    /**
     * All setters used by getRequestXml, and setDownloadFilePath, must be called before this.
     */
    public void doRequest4XQResolver(FileManager fm, LoggingContext log) throws Exception {
        DatalizerConnection conn = null;

        try {
            conn = new DatalizerConnection(getUrl());
            InputStream in = null;
            try {

                in = conn.request(getRequestXml());

                // check download file is exist
                String contentType = conn.getContentType();
                // The check runs before any output is opened, so an error body is never written as
                // the download file.
                if (!this.isXQResolverSuccess(contentType)) {
                    log.error(Messages.getString("DatalizerOperation.4"));
                    String charset = conn.getCharset();
                    String message = this.createErrorMessage(in, charset);
                    log.error(message);
                    throw new DatalizerException(message);
                }

                // The same stream that served the request is copied whole to the FileManager path.
                this.outputDownloadFile(in, fm, this.downloadFilePath);

                if (log.isFinestEnabled()) {
                    log.finest(Messages.getString("DatalizerOperation.3", new String[] { this.downloadFilePath }));
                }
            } finally {
                // The input stream is closed before the connection is disconnected.
                if (in != null) {
                    in.close();
                }
            }

        } finally {
            if (conn != null) {
                conn.disConnect();
            }
        }
    }

    @Override
    public URL getUrl() throws MalformedURLException {
        return new URL(this.getResource().getBasicURL() + COMMAND_XQRESOLVER);
    }

    @Override
    public String getRequestXml() throws Exception {
        // A new document is built on every call from the current field values, with the aCode
        // taken from the resource.
        XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder();

        xmlBuilder.startDocument();
        AttributesImpl reqAttr = new AttributesImpl();
        reqAttr.addAttribute("", "aCode", "aCode", "CDATA", this.getResource().getaCode());
        reqAttr.addAttribute("", "locale", "locale", "CDATA", "ja");
        xmlBuilder.startElement("request", reqAttr);

        // <runFile>
        xmlBuilder.startElement(ELEMENT_RUNFILE);
        xmlBuilder.characters(this.fileTitlePath);
        xmlBuilder.endElement(ELEMENT_RUNFILE);

        // <outputType>
        AttributesImpl outputTypeAttr = new AttributesImpl();
        // The compress attribute is always sent as "1".
        outputTypeAttr.addAttribute("", ATTR_COMPRESS, ATTR_COMPRESS, "CDATA", "1");
        xmlBuilder.startElement(ELEMENT_OUTPUT_TYPE, outputTypeAttr);
        xmlBuilder.characters(this.fileType);
        xmlBuilder.endElement(ELEMENT_OUTPUT_TYPE);

        xmlBuilder.startElement("query");
        // Items pair queryItemIds[i] with values[i], so values needs at least as many entries as
        // queryItemIds. A null or empty values array leaves the query element empty.
        if (values != null && values.length > 0) {
            for (int i = 0; i < this.queryItemIds.length; i++) {
                AttributesImpl itemAttr = new AttributesImpl();
                itemAttr.addAttribute("", ATTR_ID, ATTR_ID, "CDATA", this.queryItemIds[i]);
                xmlBuilder.startElement("item", itemAttr);
                xmlBuilder.characters(values[i]);
                xmlBuilder.endElement("item");
            }
        }
        xmlBuilder.endElement("query");

        // A null layoutFilterIds omits the element, while an empty array writes an empty
        // layoutFilterList.
        if (this.layoutFilterIds != null) {
            xmlBuilder.startElement(ELEMENT_LAYOUT_FILTER);
            for (int i = 0; i < this.layoutFilterIds.length; i++) {
                AttributesImpl itemAttr = new AttributesImpl();
                itemAttr.addAttribute("", ATTR_ID, ATTR_ID, "CDATA", this.layoutFilterIds[i]);
                xmlBuilder.startElement("item", itemAttr);
                xmlBuilder.endElement("item");
            }
            xmlBuilder.endElement(ELEMENT_LAYOUT_FILTER);
        }

        xmlBuilder.endElement("request");
        xmlBuilder.endDocument();

        return getXmlString(xmlBuilder);
    }

    /**
     * Reads the whole body with the given charset, parses it with the handler that
     * DatalizerResponseHandler.newInstance returns for mode 4, and returns that model's message.
     */
    private String createErrorMessage(InputStream in, String charset) throws Exception {

        String responseString = DatalizerUtil.getResponseXMLString(in, charset);
        XmlParser respnsXmlParser = DataParserFactory.newXmlParser(XMLUtil.parseString(responseString));
        DatalizerResponseHandler handler = DatalizerResponseHandler.newInstance(4);
        respnsXmlParser.parse(handler);
        DatalizerResponseModel responseModel = handler.getResponseModel();
        return responseModel.getMessage();
    }

    private void outputDownloadFile(InputStream in, FileManager fm, String downloadFilePath) throws Exception {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(fm.getOutputStream(downloadFilePath));
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually
            // read each time.
            for (int readBytes = in.read(buf); readBytes != -1; readBytes = in.read(buf)) {
                out.write(buf, 0, readBytes);
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
