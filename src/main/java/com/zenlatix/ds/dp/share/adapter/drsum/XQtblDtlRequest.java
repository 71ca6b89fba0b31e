/*
 * Builds and resends the XQtblDtl command, which asks the server for the drill-item definitions of
 * a file to run. The URL is the resource's base URL plus a fixed command path. The body is a
 * request element carrying the resource's aCode and a fixed "ja" locale, wrapped around a runFile
 * element whose text is the path given to setFileTitlePath. retryRequest reuses getUrl and
 * getRequestXml, so the path must be set before it is called.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XQtblDtl (執行させたいファイルのドリルアイテム定義を取得)
 * 
 *
 */
public class XQtblDtlRequest extends DatalizerRequest {

  private static final String COMMAND_XQTBL_DTL = "/pcon/XQtblDtl";

  private static final String ELEMENT_RUNFILE = "runFile";

  private String fileTitlePath;

  public XQtblDtlRequest(DatalizerResource resource, int mode) {
    super(resource, mode);
  }

  public void setFileTitlePath(String fileTitlePath) {
    this.fileTitlePath = fileTitlePath;
  }

  @Override
  public URL getUrl() throws MalformedURLException {
    return new URL(getResource().getBasicURL() + COMMAND_XQTBL_DTL);
  }

  @Override
  public String getRequestXml() throws Exception {
    XmlBuilder xmlBuilder = DataBuilderFactory.newXmlBuilder();
    xmlBuilder.startDocument();

    AttributesImpl attr = new AttributesImpl();
    attr.addAttribute("", "aCode", "aCode", "CDATA", getResource().getaCode());
    attr.addAttribute("", "locale", "locale", "CDATA", "ja");

    xmlBuilder.startElement("request", attr);
    xmlBuilder.startElement(ELEMENT_RUNFILE);
    xmlBuilder.characters(fileTitlePath);
    xmlBuilder.endElement(ELEMENT_RUNFILE);
    xmlBuilder.endElement("request");
    xmlBuilder.endDocument();

    return getXmlString(xmlBuilder);
  }

  @Override
  public DatalizerResponseModel retryRequest(DatalizerResponseModel responseModel) throws Exception {
    DatalizerConnection conn = null;

    try {
      conn = new DatalizerConnection(getUrl());
      InputStream in = null;
      try {
        // xQAcd runs and its model is stored on the resource before the request XML is built and
        // sent on the new connection.
        responseModel = getResource().xQAcd();
        getResource().setResponseModel(responseModel);
        in = conn.request(getRequestXml());
        String charset = conn.getCharset();
        // The parsed reply replaces the model. The nested finally blocks close the stream and the
        // connection even when sending or parsing throws.
        responseModel = DatalizerUtil.parseResponse(getMode(), in, charset);
      } finally {
        if (in != null) {
          in.close();
        }
      }
    } finally {
      if (conn != null) {
        conn.disConnect();
      }
    }
    return responseModel;
  }
}
