/*
 * Builds XmlHandler instances that write SAX events as XML, XHTML or HTML text onto an
 * OutputStream. Each public method checks its arguments and gets a TransformerHandler from a
 * private helper that fixes the output method and the indent amount. It then adds encoding,
 * indenting and optional doctype properties and points the handler at a writer over the stream in
 * the same encoding. The one TransformerHandler fills all three XmlHandlerDelegate slots, so the
 * returned handler serializes through a single transformer.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

public final class PrintingHandlerFactory {
  /**
   * Uses XMLUtil.DEFAULT_ENCODING and turns indenting off.
   */
  public static XmlHandler createXmlPrintHandler(
                                               OutputStream out)
                                               throws Exception {
    return createXmlPrintHandler(out, XMLUtil.DEFAULT_ENCODING, false);
  }

  public static XmlHandler createXmlPrintHandler(
                                               OutputStream out,
                                               String encoding,
                                               boolean indenting)
                                               throws Exception {
    Assert.notNull(out, "out");
    Assert.notNullNorBlank(encoding, "encoding");
    TransformerHandler handler = createXmlPrintHandler();
    Transformer transformerMain = handler.getTransformer();
    // Only the XML variant sets STANDALONE, which puts standalone="no" into the XML declaration;
    // the XHTML and HTML variants leave it unset.
    transformerMain.setOutputProperty(OutputKeys.STANDALONE, "no");
    transformerMain.setOutputProperty(OutputKeys.ENCODING, encoding);
    transformerMain.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
    // The writer and the ENCODING property get the same name, so the declared encoding matches the
    // bytes written. A name the writer does not know fails here with UnsupportedEncodingException.
    StreamResult result = new StreamResult(new OutputStreamWriter(out, encoding));
    handler.setResult(result);
    return new XmlHandlerDelegate(handler, handler, handler);
  }

  /**
   * Writes with method "xml", the same as the XML variant, but sets no STANDALONE. A null
   * doctypeSystem or doctypePublic leaves that property unset. Under the XSLT xml output rules a
   * DOCTYPE is written only when doctypeSystem is given, so passing doctypePublic alone adds no
   * DOCTYPE line.
   */
  public static XmlHandler createXhtmlPrintHandler(
                                                 OutputStream out,
                                                 String encoding,
                                                 boolean indenting,
                                                 String doctypeSystem,
                                                 String doctypePublic)
                                                 throws Exception {
    Assert.notNull(out, "out");
    Assert.notNullNorBlank(encoding, "encoding");
    TransformerHandler handler = createXhtmlPrintHandler();
    Transformer transformerMain = handler.getTransformer();
    transformerMain.setOutputProperty(OutputKeys.ENCODING, encoding);
    transformerMain.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
    if (doctypePublic != null) {
      transformerMain.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctypePublic);
    }
    if (doctypeSystem != null) {
      transformerMain.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
    }

    StreamResult result = new StreamResult(new OutputStreamWriter(out, encoding));
    handler.setResult(result);
    return new XmlHandlerDelegate(handler, handler, handler);
  }

  public static XmlHandler createHtmlPrintHandler(
                                                OutputStream out,
                                                String encoding,
                                                boolean indenting)
                                                throws Exception {
    // Passes null for both doctype strings, so neither DOCTYPE property is set and the HTML output
    // method's own defaults apply.
    return createHtmlPrintHandler(out, encoding, indenting, null, null);
  }

  public static XmlHandler createHtmlPrintHandler(
                                                OutputStream out,
                                                String encoding,
                                                boolean indenting,
                                                String doctypeSystem,
                                                String doctypePublic)
                                                throws Exception {
    Assert.notNull(out, "out");
    Assert.notNullNorBlank(encoding, "encoding");
    TransformerHandler handler = createHtmlPrintHandler();
    Transformer transformerMain = handler.getTransformer();
    transformerMain.setOutputProperty(OutputKeys.ENCODING, encoding);
    transformerMain.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
    if (doctypePublic != null) {
      transformerMain.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctypePublic);
    }
    if (doctypeSystem != null) {
      transformerMain.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
    }

    StreamResult result = new StreamResult(new OutputStreamWriter(out, encoding));
    handler.setResult(result);
    return new XmlHandlerDelegate(handler, handler, handler);
  }

  /**
   * Sets only the method and the indent amount; the public callers add encoding, indenting,
   * doctype and the result.
   */
  private static TransformerHandler createXmlPrintHandler() throws Exception {
    SAXTransformerFactory transformerFactory = createSAXTransformerFactory();
    TransformerHandler handler = transformerFactory.newTransformerHandler();
    Transformer transformerMain = handler.getTransformer();
    transformerMain.setOutputProperty(OutputKeys.METHOD, "xml");
    // A namespace-qualified property key. The JAXP Transformer contract lets a transformer that
    // does not recognize such a key ignore it instead of throwing IllegalArgumentException;
    // Xalan-based transformers use it as the indent width when INDENT is yes.
    transformerMain.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", 
        String.valueOf(XMLUtil.DEFAULT_INDENT_AMOUNT));
    return handler;
  }

  /**
   * Same settings as the XML helper; the XHTML output differs only through the properties its
   * public caller adds.
   */
  private static TransformerHandler createXhtmlPrintHandler() throws Exception {
    SAXTransformerFactory transformerFactory = createSAXTransformerFactory();
    TransformerHandler handler = transformerFactory.newTransformerHandler();
    Transformer transformerMain = handler.getTransformer();
    transformerMain.setOutputProperty(OutputKeys.METHOD, "xml");
    transformerMain.setOutputProperty("{http://xml.apache.org/xalan}indent-amount",
        String.valueOf(XMLUtil.DEFAULT_INDENT_AMOUNT));
    return handler;
  }
  
  private static TransformerHandler createHtmlPrintHandler() throws Exception {
    SAXTransformerFactory transformerFactory = createSAXTransformerFactory();
    TransformerHandler handler = transformerFactory.newTransformerHandler();
    Transformer transformerMain = handler.getTransformer();
    // Method "html" makes the serializer apply HTML output rules instead of XML ones.
    transformerMain.setOutputProperty(OutputKeys.METHOD, "html");
    transformerMain.setOutputProperty("{http://xml.apache.org/xalan}indent-amount",
        String.valueOf(XMLUtil.DEFAULT_INDENT_AMOUNT));
    return handler;
  }

  /**
   * Casts only after the SAXTransformerFactory.FEATURE check, so a factory without that feature
   * fails with an UnsupportedOperationException naming its class, not a ClassCastException.
   */
  private static SAXTransformerFactory createSAXTransformerFactory() {
    TransformerFactory factory = XMLUtil.createTransformerFactory();
    if (factory.getFeature(SAXTransformerFactory.FEATURE)) {
      return (SAXTransformerFactory) factory;
    } else {
      throw new UnsupportedOperationException("SAXTransformerFactory is not supported.: "
        + factory.getClass());
    }
  }
}
