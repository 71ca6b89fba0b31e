/*
 * Static XML helpers built around one shared Worker. They parse files, streams, strings and SAX
 * InputSources into DOM Documents and serialize a node with its subtree to a String, a byte array,
 * an OutputStream or a Writer. They also build and append elements, read child elements and their
 * text, sniff the XML declaration and declared encoding from raw bytes, escape the five standard
 * entities, and validate a Document against a schema. Each family of overloads fills omitted
 * options from worker at call time and funnels into one method, parse(InputSource, boolean) or
 * print(int, Writer, ...), which rethrows any Throwable from worker as XMLException with a
 * Messages text. The element and lookup helpers work on the given DOM nodes without worker, while
 * the name and character checks, CDATA escaping and transformer creation are passed straight to
 * it.
 */
package com.zenlatix.ds.common.fw.xml;

import com.zenlatix.ds.common.fw.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * XML関連ユーティリティクラス。
 * 
 * 通常使用する分には設定の変更する必要は無い。
 * see {@link Worker}
 */
public class XMLUtil {

    /**
     * Private, so the class is used only through its static methods and no instance of it is ever
     * made.
     */
    private XMLUtil() {
    }

    /**
     * The single Worker that every parse, print, validation and name check here delegates to, so
     * its settings are shared by all callers. It must stay declared above DEFAULT_ENCODING and
     * DEFAULT_INDENT_AMOUNT: static fields initialize in textual order, and if it were declared
     * below them it would still be null when their initializers call it.
     */
    private static final Worker worker = new Worker();

    /**
     * Captured once when the class is loaded. The overloads below ask worker again on every call
     * instead of reading this constant, so the constant and the value actually used could differ
     * only if worker's default changed after loading.
     */
    public static final String DEFAULT_ENCODING = XMLUtil.worker.getDefaultEncoding();
    /**
     * Also a load-time snapshot. The print and toString overloads take the indent amount from
     * worker.getDefaultIndent() at call time, and the on/off indenting flag from
     * worker.getDefaultIndenting(), which has no constant here.
     */
    public static final int DEFAULT_INDENT_AMOUNT = XMLUtil.worker.getDefaultIndent();

    /**
     * SAX 2.0 にてParseする際に使用するSAX のInputSourceのSystemID.
     * 
     * @see XMLUtil#parseStream(InputStream) 等
     */
    public static void setInputSourceSystemID(String id) {

        // Hands the id to the one shared worker, so the setting is process-wide rather than per
        // call. The parse methods of this class set a system id on their own InputSource only when
        // one is passed to them.
        worker.setInputSourceSystemID(id);
    }

    /**
     * SAX 2.0 にてParseする際に使用するSAX のInputSourceのSystemIDを返す.
     * 
     * @see XMLUtil#parseStream(InputStream) 等
     */
    public static String getInputSourceSystemID() {

        return worker.getInputSourceSystemID();
    }

    /**
     * 新たなDocumentを作成する。
     */
    public static Document createDocument() throws XMLException {

        // Any Throwable from worker, Errors included, comes back as an XMLException carrying the
        // Messages text for a failed creation, with the original as the cause, so callers only
        // have to handle XMLException.
        try {
            return worker.createDocument();
        } catch (Throwable e) {
            throw new XMLException(Messages
                    .getString("xmlutil.failed.create.document"), e);
        }
    }

    /**
     * 指定されたDocumentとスキーマの位置からDocumentを作成する。
     */
    public static Document createDocumentWithDTD(Document doc,
                                                 String schemaLocation) throws XMLException {

        try {
            // Same wrapping and the same message key as createDocument, so a failure here cannot
            // be told apart from a plain creation failure by its message; the cause carries the
            // detail.
            return worker.createDocumentWithDTD(doc, schemaLocation);
        } catch (Throwable t) {
            throw new XMLException(Messages
                    .getString("xmlutil.failed.create.document"), t);
        }
    }

    /**
     * 指定されたXMLファイルからDocumentを構築する。
     */
    public static Document parseFile(File xmlFile) throws XMLException {

        // Delegates with expandEntityReference false; the flag is only passed on, through parse,
        // to worker.parse.
        return parseFile(xmlFile, false);
    }

    /**
     * 指定されたXMLファイルからDocumentを構築する。
     * 
     * @param expandEntityReference
     *            DTD内にDefineされたStandardEntityを展開する場合はtrue.
     */
    public static Document parseFile(File xmlFile,
                                     boolean expandEntityReference) throws XMLException {

        // The check runs before any conversion, so a null file never reaches toURI.
        Assert.notNull(xmlFile, "XMLFile");//$NON-NLS-1$

        InputSource source = null;
        try {
            // The file becomes an absolute URL string used as the InputSource system id. With no
            // stream or reader set, the SAX parser opens the resource from that id itself, and
            // relative references inside the document resolve against the file's location. A
            // failure in toURI or toURL gets its own message key, separate from parse errors.
            source = new InputSource(xmlFile.toURI().toURL().toString());
        } catch (Throwable t) {
            throw new XMLException(Messages.getString("xmlutil.failed.url"), t);//$NON-NLS-1$
        }
        return parse(source, expandEntityReference);
    }

    /**
     * 指定されたInputStreamからDocumentを構築する。
     */
    public static Document parseStream(InputStream in) throws XMLException {

        // All InputStream overloads end in the three-argument form: an omitted systemID becomes
        // null and an omitted flag becomes false.
        return parseStream(in, null, false);
    }

    /**
     * 指定されたInputStreamからDocumentを構築する。
     */
    public static Document parseStream(InputStream in,
                                       String systemID) throws XMLException {

        return parseStream(in, systemID, false);
    }

    /**
     * 指定されたInputStreamからDocumentを構築する。
     */
    public static Document parseStream(InputStream in,
                                       boolean expandEntityReference) throws XMLException {

        return parseStream(in, null, expandEntityReference);
    }

    /**
     * 指定されたInputStreamからDocumentを構築する。
     * 
     * @param in
     *            読み込むInputStream.
     * @param systemID
     *            InputStreamのSystemID。相対参照が存在する場合に必要.
     * @param expandEntityReference
     *            DTD内にDefineされたStandardEntityを展開する場合はtrue.
     */
    public static Document parseStream(InputStream in,
                                       String systemID,
                                       boolean expandEntityReference) throws XMLException {

        Assert.notNull(in, "InputStream");//$NON-NLS-1$

        // This method does not close the stream; whether it is closed after parsing depends on the
        // parser behind worker.parse.
        InputSource source = new InputSource(in);
        // A null systemID leaves the InputSource without one, which also makes parse choose the
        // error message that names no source.
        if (systemID != null) {
            source.setSystemId(systemID);
        }

        return parse(source, expandEntityReference);
    }

    /**
     * 指定されたXML文字列からDocumentを構築する。
     */
    public static Document parseString(String xml) throws XMLException {

        // The one-argument form passes null as systemID, so a parse failure is reported with the
        // generic message.
        return parseString(xml, null, false);
    }

    /**
     * 指定されたXML文字列からDocumentを構築する。
     */
    public static Document parseString(String xml,
                                       String systemID) throws XMLException {

        return parseString(xml, systemID, false);
    }

    /**
     * 指定されたXML文字列からDocumentを構築する。
     *
     * @param expandEntityReference
     *            DTD内にDefineされたStandardEntityを展開する場合はtrue.
     */
    public static Document parseString(String xml,
                                       boolean expandEntityReference) throws XMLException {

        return parseString(xml, null, expandEntityReference);
    }

    /**
     * 指定されたXML文字列からDocumentを構築する。
     * 
     * @param xml
     *            読み込むXML文字列.
     * @param systemID
     *            XML文字列のSystemID。相対参照が存在する場合に必要.
     * @param expandEntityReference
     * DTD内にDefineされたStandardEntityを展開する場合はtrue.
     */
    public static Document parseString(String xml,
                                       String systemID,
                                       boolean expandEntityReference) throws XMLException {

        Assert.notNullNorBlank(xml, "XML String");//$NON-NLS-1$

        // Characters come straight from a StringReader, so an encoding named in the string's own
        // XML declaration does not drive decoding here; SAX uses a character stream as given.
        InputSource source = new InputSource(new StringReader(xml));

        if (systemID != null) {
            source.setSystemId(systemID);
        }

        return parse(source, expandEntityReference);
    }

    /**
     * 指定されたSAXのInputSourceからDocumentを構築する。
     */
    public static Document parse(InputSource in) throws XMLException {

        return parse(in, false);
    }

    /**
     * 指定されたSAXのInputSourceからDocumentを構築する。
     * 
     * @param in
     *            読み込むInputSource.
     */
    public static Document parse(InputSource in,
                                 boolean expandEntityReference) throws XMLException {

        Assert.notNull(in, "InputSource");//$NON-NLS-1$

        try {
            // Every parse overload in this class funnels into this call, and all of its failures
            // are caught below.
            return worker.parse(in, expandEntityReference);
        } catch (Throwable e) {

            // The message names the system id when one is set, e.g. the file URL that parseFile
            // supplies, so the error shows which source failed; stream and string sources without
            // an id fall back to the generic text.
            String msg = null;
            if (in.getSystemId() == null) {
                msg = Messages.getString("xmlutil.failed.parse");
            } else {
                msg = Messages.getString("xmlutil.failed.parse.with.sysid", in
                    .getSystemId());
            }
            throw new XMLException(msg, e);
        }
    }

    /**
     * 指定されたNode以下をデフォルトのエンコーディングの文字列に変換する。
     * 
     * @see XMLUtil#toString(Node, String, boolean, int)
     */
    public static String toString(Node node) throws XMLException {

        // The no-option form takes the encoding, the indenting flag and the indent amount from
        // worker at call time.
        return toString(node, worker.getDefaultEncoding(), worker
            .getDefaultIndenting(), worker.getDefaultIndent());
    }

    /**
     * 指定されたエンコードの文字列に変換する。
     * 
     * @param node
     *            変換対象のノード. 配下のノードも含む.
     * @param encoding
     *            出力するXMLのエンコーディング.
     * @see XMLUtil#toString(Node, String, boolean, int)
     */
    public static String toString(Node node,
                                  String encoding) throws XMLException {

        return toString(node, encoding, worker.getDefaultIndenting(), worker
            .getDefaultIndent());
    }

    /**
     * 指定されたエンコードの文字列に変換する。
     * 
     * @param node
     *            変換対象のノード. 配下のノードも含む.
     * @param encoding
     *            出力するXMLのエンコーディング.
     * @param indenting
     *            改行・インデントを行う場合はtrue.
     * @see XMLUtil#toString(Node, String, boolean, int)
     */
    public static String toString(Node node,
                                  String encoding,
                                  boolean indenting) throws XMLException {

        return toString(node, encoding, indenting, worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下をデフォルトのエンコーディングの文字列に変換する。
     * 
     * @see XMLUtil#toString(Node, String, boolean, int)
     */
    public static String toString(Node node,
                                  boolean indenting) throws XMLException {

        return toString(node, worker.getDefaultEncoding(), indenting, worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下をデフォルトのエンコーディングの文字列に変換する。
     * 
     * @see XMLUtil#toString(Node, String, boolean, int)
     */
    public static String toString(Node node,
                                  boolean indenting,
                                  int indent) throws XMLException {

        return toString(node, worker.getDefaultEncoding(), indenting, indent);
    }

    /**
     * 指定されたNode以下を文字列に変換する。
     * 
     * @param node
     *            変換対象のノード. 配下のノードも含む.
     * @param encoding
     *            出力するXMLのエンコーディング.
     * @param indenting
     *            改行・インデントを行う場合はtrue.
     * @param indent
     *            インデントする際の桁数
     */
    public static String toString(Node node,
                                  String encoding,
                                  boolean indenting,
                                  int indent) throws XMLException {

        // The node is printed as characters into a StringWriter; no bytes are encoded, so the
        // encoding argument only reaches worker.print and the result is a Java String whatever its
        // value.
        StringWriter writer = new StringWriter();
        // print already wraps its own failures in XMLException, so only the toString and close
        // steps below need the extra catch.
        print(writer, node, encoding, indenting, indent);
        try {
            String ret = writer.toString();
            writer.close();
            return ret;
        } catch (Throwable e) {
            throw new XMLException(Messages
                    .getString("xmlutil.failed.new.string"), e);
        }
    }

    /**
     * 指定されたNode以下をデフォルトのエンコーディングのバイト配列に変換する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static byte[]  toBytes(Node node) throws XMLException {

        return toBytes(node, worker.getDefaultEncoding(), worker
            .getDefaultIndenting(), worker.getDefaultIndent());
    }

    /**
     * 指定されたエンコードのバイト配列に変換する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static byte[]  toBytes(Node node,
                                  String encoding) throws XMLException {

        return toBytes(node, encoding, worker.getDefaultIndenting(), worker
            .getDefaultIndent());
    }

    /**
     * 指定されたエンコードのバイト配列に変換する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static byte[]  toBytes(Node node,
                                  String encoding,
                                  boolean indenting) throws XMLException {

        return toBytes(node, encoding, indenting, worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下をデフォルトのエンコーディングのバイト配列に変換する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static byte[]  toBytes(Node node,
                                  boolean indenting) throws XMLException {

        return toBytes(node, worker.getDefaultEncoding(), indenting, worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下をデフォルトのエンコーディングのバイト配列に変換する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static byte[]  toBytes(Node node,
                                  boolean indenting,
                                  int indent) throws XMLException {

        return toBytes(node, worker.getDefaultEncoding(), indenting, indent);
    }

    /**
     * 指定されたNode以下バイト配列に変換する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static byte[]  toBytes(Node node,
                                  String encoding,
                                  boolean indenting,
                                  int indent) throws XMLException {

        // Unlike toString, this goes through the OutputStream overload of print, which wraps bout
        // in an OutputStreamWriter using encoding, so the bytes come out in that charset and an
        // unknown name fails with the writer-creation message.
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        print(bout, node, encoding, indenting, indent);
        try {
            // The result is whatever print has pushed into bout by the time it returns; closing a
            // ByteArrayOutputStream has no effect, so closing after the copy loses nothing.
            byte[] bytes = bout.toByteArray();
            bout.close();

            return bytes;
        } catch (Throwable e) {
            throw new XMLException(Messages
                    .getString("xmlutil.failed.new.bytes"), e);
        }
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(OutputStream out,
                             Node node) throws XMLException {

        print(out, node, worker.getDefaultEncoding(), worker
            .getDefaultIndenting(), worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(OutputStream out,
                             Node node,
                             String encoding) throws XMLException {

        print(out, node, encoding, worker.getDefaultIndenting(), worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(OutputStream out,
                             Node node,
                             String encoding,
                             boolean indenting) throws XMLException {

        print(out, node, encoding, indenting, worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。 ただし、エンコードはデフォルトのエンコーディングにする。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(OutputStream out,
                             Node node,
                             boolean indenting) throws XMLException {

        print(out, node, worker.getDefaultEncoding(), indenting, worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。 ただし、エンコードはデフォルトのエンコーディングにする。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(OutputStream out,
                             Node node,
                             boolean indenting,
                             int indent) throws XMLException {

        print(out, node, worker.getDefaultEncoding(), indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(OutputStream out,
                             Node node,
                             String encoding,
                             boolean indenting,
                             int indent) throws XMLException {

        // Every OutputStream overload that takes no type prints as TYPE_XML.
        print(TYPE_XML, out, node, encoding, indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, OutputStream out,
                             Node node) throws XMLException {

        print(type, out, node, worker.getDefaultEncoding(), worker
            .getDefaultIndenting(), worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @param node
     *            変換対象のノード. 配下のノードも含む.
     * @param encoding
     *            出力するXMLのエンコーディング.
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, OutputStream out,
                             Node node,
                             String encoding) throws XMLException {

        print(type, out, node, encoding, worker.getDefaultIndenting(), worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, OutputStream out,
                             Node node, String encoding,
                             boolean indenting) throws XMLException {

        print(type, out, node, encoding, indenting, worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。 ただし、エンコードはデフォルトのエンコーディングにする。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, OutputStream out,
                             Node node,
                             boolean indenting) throws XMLException {

        print(type, out, node, worker.getDefaultEncoding(), indenting, worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。 ただし、エンコードはデフォルトのエンコーディングにする。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, OutputStream out,
                             Node node,
                             boolean indenting,
                             int indent) throws XMLException {

        print(type, out, node, worker.getDefaultEncoding(), indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力ストリームに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, OutputStream out,
                             Node node, String encoding,
                             boolean indenting,
                             int indent) throws XMLException {

        Writer writer = null;

        try {
            // OutputStreamWriter throws UnsupportedEncodingException for an unknown charset name
            // and NullPointerException for a null one; both are wrapped with the writer-creation
            // message before anything is written.
            writer = new OutputStreamWriter(out, encoding);
        } catch (Throwable e) {
            throw new XMLException(Messages
                    .getString("xmlutil.failed.new.writer"), e);
        }
        // The writer is handed on but not closed here, so out stays open for the caller; closing
        // an OutputStreamWriter would also close the caller's stream.
        print(type, writer, node, encoding, indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(Writer out, Node node) throws XMLException {

        print(out, node, worker.getDefaultEncoding(), worker
            .getDefaultIndenting(), worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(Writer out, Node node,
                             String encoding) throws XMLException {

        print(out, node, encoding, worker.getDefaultIndenting(), worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(Writer out, Node node,
                             String encoding,
                             boolean indenting) throws XMLException {

        print(out, node, encoding, indenting, worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。 ただし、エンコードはデフォルトのエンコーディングにする。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(Writer out, Node node,
                             boolean indenting) throws XMLException {

        print(out, node, worker.getDefaultEncoding(), indenting, worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。 ただし、エンコードはデフォルトのエンコーディングにする。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(Writer out, Node node,
                             boolean indenting,
                             int indent) throws XMLException {

        print(out, node, worker.getDefaultEncoding(), indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(Writer out, Node node,
                             String encoding, boolean indenting,
                             int indent) throws XMLException {

        // Every Writer overload that takes no type also prints as TYPE_XML; the supported values
        // are the TYPE_ constants near the end of the class.
        print(TYPE_XML, out, node, encoding, indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, Writer out, Node node) throws XMLException {

        print(type, out, node, worker.getDefaultEncoding(), worker
            .getDefaultIndenting(), worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, Writer out, Node node,
                             String encoding) throws XMLException {

        print(type, out, node, encoding, worker.getDefaultIndenting(), worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, Writer out, Node node,
                             String encoding, boolean indenting) throws XMLException {

        print(type, out, node, encoding, indenting, worker.getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, Writer out, Node node,
                             boolean indenting) throws XMLException {

        print(type, out, node, worker.getDefaultEncoding(), indenting, worker
            .getDefaultIndent());
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @see #toString(Node, String, boolean, int)
     */
    public static void print(int type, Writer out, Node node,
                             boolean indenting,
                             int indent) throws XMLException {

        print(type, out, node, worker.getDefaultEncoding(), indenting, indent);
    }

    /**
     * 指定されたNode以下指定された出力Writerに出力する。
     * 
     * @param node
     *            変換対象のノード. 配下のノードも含む.
     * @param encoding
     *            出力するXMLのエンコーディング.
     * @param indenting
     *            改行・インデントを行う場合はtrue.
     * @param indent
     *            インデントする際の桁数
     */
    public static void print(int type, Writer out, Node node,
                             String encoding, boolean indenting,
                             int indent) throws XMLException {

        try {
            // All print, toString and toBytes paths end here. Any Throwable from worker.print
            // becomes an XMLException with the print-failure message, and this method neither
            // flushes nor closes out.
            worker.print(type, out, node, encoding, indenting, indent);
        } catch (Throwable e) {
            throw new XMLException(Messages.getString("xmlutil.failed.print"),
                                   e);
        }
    }

    /**
     * 指定されたタグ名で空の要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     */
    public static Element createElement(Document doc, String tag) {

        Assert.notNull(doc, "Document");//$NON-NLS-1$
        Assert.notNullNorBlank(tag, "tag");//$NON-NLS-1$

        // The element belongs to doc but is attached nowhere; the caller must append it, for
        // example with appendChild or appendNewElement.
        return doc.createElement(tag);
    }

    /**
     * 指定されたタグ名・テキスト値の要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param value
     *            生成する要素の値.
     */
    public static Element createElement(Document doc, String tag, String value) {

        return createElement(doc, tag, value, false);
    }

    /**
     * 指定されたタグ名・テキストまたはCDATASECTION値の要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param value
     *            生成する要素の値.
     * @param cdata
     *            CDATASECTIONに変換する場合trueを指定.
     */
    public static Element createElement(Document doc, String tag,
                                        String value, boolean cdata) {

        // A null value gives an element with no children, while an empty string still adds one
        // empty Text or CDATA child: getChildNodes().getLength() is 0 for null and 1 for "".
        Element element = createElement(doc, tag);
        if (value != null) {
            if (cdata) {
                // With cdata true the text goes into a CDATASection, so characters such as < stay
                // literal inside that section instead of being written as entities when
                // serialized.
                element.appendChild(doc.createCDATASection(value));
            } else {
                element.appendChild(doc.createTextNode(value));
            }
        }
        
        return element;
    }

    /**
     * 指定されたタグ名の子要素を持つ要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param value
     *            生成する要素の子要素.
     */
    public static Element createElement(Document doc, String tag, Element value) {

        // The overload is chosen at compile time: an argument typed Element selects this method
        // and any other Node the next one. A bare null literal as third argument does not compile
        // without a cast, since the String and Element overloads both fit.
        Element element = createElement(doc, tag);
        element.appendChild(value);

        return element;
    }

    /**
     * 指定されたタグ名の子要素を持つ要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param value
     *            生成する要素の子要素.
     */
    public static Element createElement(Document doc, String tag, Node value) {

        Element element = createElement(doc, tag);
        // By DOM rules appendChild moves a node that already has a parent, and a node owned by
        // another Document is refused with a DOMException of type WRONG_DOCUMENT_ERR.
        element.appendChild(value);

        return element;
    }

    /**
     * 指定されたタグ名・属性を持つ要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param attrName
     *            生成する属性の属性名.
     * @param attrValue
     *            生成する属性の値.
     */
    public static Element createElement(Document doc, String tag,
                                        String attrName, String attrValue) {

        Element element = createElement(doc, tag);
        // setAttribute would replace an attribute of the same name, but a freshly created element
        // has none, so the result carries exactly this one attribute.
        element.setAttribute(attrName, attrValue);

        return element;
    }

    /**
     * 指定されたタグ名・属性テキスト値を持つ要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param attrName
     *            生成する属性の属性名.
     * @param attrValue
     *            生成する属性の値.
     * @param value
     *            生成する要素の値.
     */
    public static Element createElement(Document doc, String tag,
                                        String attrName, String attrValue,
                                        String value) {

        return createElement(doc, tag, attrName, attrValue, value, false);
    }

    /**
     * 指定されたタグ名・属性テキスト値, cdata指示を持つ要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param attrName
     *            生成する属性の属性名.
     * @param attrValue
     *            生成する属性の値.
     * @param value
     *            生成する要素の値.
     * @param cdata
     *            CDATASECTIONに変換する場合trueを指定.
     */
    public static Element createElement(Document doc, String tag,
                                        String attrName, String attrValue,
                                        String value, boolean cdata) {

        // The text or CDATA child is built first and the attribute set afterwards; the order does
        // not change the result, since DOM keeps attributes apart from child nodes.
        Element element = createElement(doc, tag, value, cdata);
        element.setAttribute(attrName, attrValue);

        return element;
    }

    /**
     * 指定されたタグ名・属性・子要素値を持つ要素を生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param tag
     *            生成する要素のタグ名.
     * @param attrName
     *            生成する属性の属性名.
     * @param attrValue
     *            生成する属性の値.
     * @param value
     *            生成する要素の子要素.
     */
    public static Element createElement(Document doc, String tag,
                                        String attrName, String attrValue,
                                        Element value) {

        // Calls the Element overload of createElement, so value is appended as the only child
        // before the attribute is set.
        Element element = createElement(doc, tag, value);
        element.setAttribute(attrName, attrValue);

        return element;
    }

    /**
     * 指定された名前・値を持つAttributeを生成する。
     * 
     * @param doc
     *            関連するDocument.
     * @param name
     *            生成するAttributeのName.
     * @param value
     *            生成するAttributeの値.
     */
    public static Attr createAttribute(Document doc, String name, String value) {

        // The Attr belongs to doc but to no element; the caller has to attach it, e.g. with
        // Element.setAttributeNode.
        Attr attr = doc.createAttribute(name);
        attr.setValue(value);
        return attr;
    }

    /**
     * 要素のツリーに独自の要素を追加する。
     * 
     * @param context
     *            追加する要素の親
     * @param tagName
     *            生成する要素のタグ名
     * @return 生成した要素
     */
    public static Element appendNewElement(Node context,
                                           String tagName) {

        // The null checks run before the node-type test, so a null context gives an
        // IllegalArgumentException with a message instead of a NullPointerException from
        // getNodeType.
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        if (tagName == null) {
            throw new IllegalArgumentException("tagName is null.");
        }

        // The casts select the private Document or Element overloads below; without them the call
        // would resolve to this same public method and recurse until the stack overflows. Every
        // other node type, such as Text or Attr, is refused.
        if (context.getNodeType() == Node.DOCUMENT_NODE) { // Document.
            return appendNewElement((Document) context,
                tagName);
        } else if (context.getNodeType() == Node.ELEMENT_NODE) { // Element.
            return appendNewElement((Element) context,
                tagName);
        } else {
            throw new IllegalArgumentException("context must be Document or Element");
        }
    }

    /**
     * 要素のツリーに独自の要素を追加 ※テキストノード付き
     * 
     * @param context
     *            追加する要素の親
     * @param tagName
     *            生成する要素のタグ名
     * @param textValue
     *            要素のテキスト
     * @return 生成した要素
     */
    public static Element appendNewElement(Node context,
                                           String tagName,
                                           String textValue) {

        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        if (tagName == null) {
            throw new IllegalArgumentException("tagName is null.");
        }

        // textValue must not be null here even though createElement accepts null; an empty string
        // is allowed and yields an empty text child.
        if (textValue == null) {
            throw new IllegalArgumentException("textValue is null.");
        }

        if (context.getNodeType() == Node.DOCUMENT_NODE) { // Document.
            return appendNewElement((Document) context,
                                    tagName,
                                    textValue);
        } else if (context.getNodeType() == Node.ELEMENT_NODE) { // Element.
            return appendNewElement((Element) context,
                                    tagName,
                                    textValue);
        } else {
            throw new IllegalArgumentException("context must be Document or Element");
        }
    }

    /**
     * 要素のツリーに独自の要素を追加 ※属性付き
     * 
     * @param context
     *            追加する要素の親
     * @param tagName
     *            生成する要素のタグ名
     * @param attrName
     *            属性の名称
     * @param attrValue
     *            属性の値
     * @return 生成した要素
     */
    public static Element appendNewElement(Node context,
                                           String tagName,
                                           String attrName,
                                           String attrValue) {

        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        if (tagName == null) {
            throw new IllegalArgumentException("tagName is null.");
        }

        if (attrName == null) {
            throw new IllegalArgumentException("attrName is null.");
        }

        // Both attribute parts are required, so setAttribute never receives null through this
        // path.
        if (attrValue == null) {
            throw new IllegalArgumentException("attrValue is null.");
        }

        if (context.getNodeType() == Node.DOCUMENT_NODE) { // Document.
            return appendNewElement((Document) context,
                                    tagName,
                                    attrName,
                                    attrValue);
        } else if (context.getNodeType() == Node.ELEMENT_NODE) { // Element.
            return appendNewElement((Element) context,
                                    tagName,
                                    attrName,
                                    attrValue);
        } else {
            throw new IllegalArgumentException("context must be Document or Element");
        }
    }

    /**
     * 要素のツリーに独自の要素を追加 ※属性・テキストノード付き
     * 
     * @param context
     *            追加する要素の親
     * @param tagName
     *            生成する要素のタグ名
     * @param attrName
     *            属性の名称
     * @param attrValue
     *            属性の値
     * @param textValue
     *            要素のテキスト
     * @return 生成した要素
     */
    public static Element appendNewElement(Node context,
                                           String tagName,
                                           String attrName,
                                           String attrValue,
                                           String textValue) {

        // The five arguments are checked in order, so when several are null the message names the
        // first of them.
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        if (tagName == null) {
            throw new IllegalArgumentException("tagName is null.");
        }

        if (attrName == null) {
            throw new IllegalArgumentException("attrName is null.");
        }

        if (attrValue == null) {
            throw new IllegalArgumentException("attrValue is null.");
        }

        if (textValue == null) {
            throw new IllegalArgumentException("textValue is null.");
        }

        if (context.getNodeType() == Node.DOCUMENT_NODE) { // Document.
            return appendNewElement((Document) context,
                                    tagName,
                                    attrName,
                                    attrValue,
                                    textValue);
        } else if (context.getNodeType() == Node.ELEMENT_NODE) { // Element.
            return appendNewElement((Element) context,
                                    tagName,
                                    attrName,
                                    attrValue,
                                    textValue);
        } else {
            throw new IllegalArgumentException("context must be Document or Element");
        }
    }

    /**
     * A Document can hold only one document element; appending a second through this path makes
     * appendChild throw a DOMException with HIERARCHY_REQUEST_ERR, so it works once per document
     * unless the root is removed first.
     */
    private static Element appendNewElement(Document context,
                                           String tagName) {

        Element elem = context.createElement(tagName);
        // appendChild returns the node it added, which is elem itself, so the cast cannot fail.
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Element context,
                                           String tagName) {

        // The element is created by the parent's owner document, so appending it cannot raise
        // WRONG_DOCUMENT_ERR.
        Element elem = context.getOwnerDocument().createElement(tagName);
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Document context,
                                           String tagName,
                                           String textValue) {

        // The public overload has already rejected a null textValue, so createElement always adds
        // a Text child here, never a CDATASection.
        Element elem = createElement(context, tagName, textValue);
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Element context,
                                           String tagName,
                                           String textValue) {
        Element elem = createElement(context.getOwnerDocument(), tagName, textValue);
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Document context,
                                           String tagName,
                                           String attrName,
                                           String attrValue) {

        Element elem = createElement(context, tagName, attrName, attrValue);
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Element context,
                                            String tagName, 
                                            String attrName,
                                            String attrValue) {

        Element elem = createElement(context.getOwnerDocument(), tagName, attrName, attrValue);
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Document context, String tagName,
                                           String attrName,
                                           String attrValue,
                                           String textValue) {
        // createElement puts the text child on the element and sets the attribute, then
        // appendChild attaches the finished element in one step.
        Element elem = createElement(context, tagName, attrName, attrValue, textValue);
        return (Element) context.appendChild(elem);
    }

    private static Element appendNewElement(Element context, String tagName, 
                                           String attrName,
                                           String attrValue, 
                                           String textValue) {
        Element elem = createElement(context.getOwnerDocument(), tagName, attrName, attrValue, textValue);
        return (Element) context.appendChild(elem);
    }

    /**
     * 配列をNodeListとして使用できるようにラップする。
     * 
     * @param nodes
     *            必要な場合はnullでもよい.
     */
    public static NodeList toNodeList(Node[] nodes) {

        return new NodeListImpl(nodes);
    }

    /**
     * 配列をNamedNodeMapとして使用できるようにラップする。
     * 
     * @param nodes
     *            必要な場合はnullでもよい.
     */
    public static NamedNodeMap toNamedNodeMap(Node[] nodes) {

        return new NamedNodeMapImpl(nodes);
    }

    /**
     * 要素の値テキストを返す。
     * 
     * @param element
     *            要素. 必要な場合はnullでもよい.
     */
    public static String getElementValue(Element element) {

        // Only the first child is read. For <a>x<b/>y</a> the result is "x"; when the first child
        // is itself an element, its getNodeValue is null and that null is returned rather than "".
        // getConcatenatedValue joins all direct children instead.
        if ((element == null) || (element.getFirstChild() == null)) {
            return ""; //$NON-NLS-1$
        }

        return element.getFirstChild().getNodeValue();
    }
    
    /**
     * 要素の値テキストを先頭と末尾の空白も除去して返す。
     * 
     * @param element
     *            要素. 必要な場合はnullでもよい.
     */
    public static String getTrimmedElementValue(Element element) {
    	
    	if ((element == null) || (element.getFirstChild() == null)) {
    		return ""; //$NON-NLS-1$
    	}
    	
        Node node = element.getFirstChild();
    	// Unlike getElementValue, a first child without a node value, such as an element, gives ""
    	// here instead of null. trim strips every char up to U+0020, not only the four that
    	// isWhitespace accepts.
    	String value = node.getNodeValue();
        if (value == null) {
            return ""; //$NON-NLS-1$
        }
        return value.trim();
    }
    
    /**
     * 要素の値テキストを返す。
     * 子ノードが複数ある場合は連結する。
     * 
     * @param element
     *            要素.
     */
    public static String getConcatenatedValue(Element element) {
    	
    	StringBuilder value = new StringBuilder();
    	// element must not be null, since getFirstChild is called on it directly. Each direct
    	// child contributes its node value in document order, so text split by a CDATA section is
    	// joined: <a>x<![CDATA[y]]>z</a> gives "xyz", where getElementValue gives only "x". Text
    	// inside nested elements is not reached.
    	Node node = element.getFirstChild();
    	while (node != null) {
    		value.append(node.getNodeValue());
    		node = node.getNextSibling();
    	}
    	return value.toString();
    }
    
    /**
     * 指定されたタグ名の子要素の値テキストを返す。
     * 子ノードが複数ある場合は連結する。
     * 
     * @param element
     *            要素. 必要な場合はnullでもよい.
     * @param tagName
     *            要素名.
     */
    public static String getConcatenatedValue(Element element,
                                              String tagName) {

        if ((element == null) || (tagName == null) || (tagName.length() == 0)) {
            return ""; //$NON-NLS-1$
        }

        // Only direct children named tagName are considered and the first of them is read; later
        // ones with the same name are ignored.
        Element[] childElements = XMLUtil.getChildElementsByTagName(element,
                                                                    tagName);

        if (childElements.length < 1) {
            return ""; //$NON-NLS-1$
        }
        return getConcatenatedValue(childElements[0]);
    }

    /**
     * 指定されたタグ名の要素の値テキストを返す。
     * <code>tagName</code>の要素が指定された<code>element</code>の直下に複数ある場合は先頭のものを返す。
     * 
     * @param element
     *            要素. 必要な場合はnullでもよい.
     * @param tagName
     *            要素名.
     */
    public static String getElementValue(Element element, String tagName) {

        if ((element == null) || (tagName == null) || (tagName.length() == 0)) {
            return ""; //$NON-NLS-1$
        }

        Element[] childElements = XMLUtil.getChildElementsByTagName(element,
                                                                    tagName);

        if (childElements.length < 1) {
            return ""; //$NON-NLS-1$
        }

        // Reads the first matching child's first-child value, so <r><v>1</v><v>2</v></r> with
        // tagName "v" gives "1".
        return getElementValue(childElements[0]);
    }

    /**
     * 要素の子要素を返す。
     * 
     * @param element
     *            要素. nullの場合は空配列.
     */
    public static Element[] getChildElements(Element element){
        
        if (element==null){
            return new Element[0];
        }

        // Only Element children are collected; text, comments and processing instructions between
        // them are skipped, and grandchildren are never visited.
        List<Node> elementList = new ArrayList<Node>();
        NodeList childList = element.getChildNodes();
        
        // getChildNodes returns a live list, so its length is read once; nothing is added or
        // removed during the loop, so the cached count stays correct.
        int length = childList.getLength();
        for (int i=0;i<length;i++){
            Node node = childList.item(i);
            if (node instanceof Element){
                elementList.add(node);
            }
        }
        // A new array is returned on each call; changing it does not alter the DOM, though its
        // entries are the live element nodes.
        Element[] elements = new Element[elementList.size()];
        elementList.toArray(elements);

        return elements;
    }
    
    /**
     * 指定されたタグ名の要素を返す。
     * <code>tagName</code>の要素が指定された<code>element</code>の直下に複数ある場合は先頭のものを返す。
     * 
     * @param element
     *            要素. 必要な場合はnullでもよい.
     * @param tagName
     *            要素名.
     */
    public static Element getChildElementByTagName(Element element, String tagName) {

        // Returns null, not an empty value, for a null element, a null or empty tagName, or no
        // match, so callers must check before using the result.
        if ((element == null) || (tagName == null) || (tagName.length() == 0)) {
            return null;
        }

        Element[] childElements = XMLUtil.getChildElementsByTagName(element,
                                                                    tagName);
        if (childElements.length < 1) {
            return null;
        }
        return childElements[0];
    }

    /**
     * 指定されたタグ名の子要素のArrayを返す。
     * 
     * @param element
     *            要素. 必要な場合はnullでもよい.
     * @param tagName
     *            要素名.
     */
    public static Element[] getChildElementsByTagName(Element element,
                                                      String tagName) {

        // Unlike Element.getElementsByTagName, which searches all descendants and treats "*" as a
        // wildcard, this compares only direct children by exact, case-sensitive tag name; a
        // prefixed name such as "x:a" matches only "x:a".
        if ((element == null) || (tagName == null) || (tagName.length() == 0)) {
            return new Element[0];
        }

        List<Element> elementList = new ArrayList<Element>();
        NodeList childList = element.getChildNodes();

        int length = childList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = childList.item(i);
            if (node instanceof Element) {
                Element e = (Element) node;
                if (e.getTagName().equals(tagName)) {
                    elementList.add(e);
                }
            }
        }

        Element[] elements = new Element[elementList.size()];
        elementList.toArray(elements);

        return elements;
    }

    /**
     * nodeListのうち指定されたタグ名を持つ最初の要素を返す。無ければnullを返す。
     * 
     * @param tagName
     *            指定されるタグ名.
     * @param nodeList
     *            検索対象となるnodeList.
     */
    public static Element getFirstElementByTagName(String tagName,
                                                   NodeList nodeList) {

        // Throws the same IllegalArgumentExceptions as getElementsByTagName and returns null only
        // when no element in the list matches.
        Element[] elements = getElementsByTagName(tagName, nodeList);
        if (elements.length < 1) {
            return null;
        }
        return elements[0];
    }

    /**
     * nodeListのうち指定されたタグ名を持つ要素をすべて取り出す。 要素を発見出来ない場合は空配列を返す。
     * 
     * @param tagName
     *            指定されるタグ名.
     * @param nodeList
     *            検索対象となるnodeList.
     */
    public static Element[] getElementsByTagName(String tagName,
                                                 NodeList nodeList) {

        // This variant is strict where the Element-based lookups are lenient: a null list, a null
        // tagName and a tagName of only spaces all throw IllegalArgumentException instead of
        // yielding an empty result.
        if (nodeList == null) {
            throw new IllegalArgumentException("nodeList cannot be null.");
        }

        if (tagName == null) {
            throw new IllegalArgumentException("tagName cannot be null");
        }
        if (tagName.trim().length() == 0) {
            throw new IllegalArgumentException("tagName cannot be blank");
        }

        // Only the Element entries of the list itself are compared; nothing below them is
        // searched, and the list may come from anywhere, including toNodeList.
        Element[] elements = getElements(nodeList);
        List<Element> elementList = new ArrayList<Element>();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getTagName().equals(tagName)) {
                elementList.add(elements[i]);
            }
        }

        return elementList.toArray(new Element[0]);
    }

    /**
     * nodeListのうち要素のみを抜き出す。nodeListに要素が無い場合は空配列を返す。
     * 
     * 例) <a><b/>ccc<d/>ccc</a>の場合 getElements(<a>の子リスト)は<b/>と<d/>を返す。
     */
    private static Element[] getElements(NodeList list) {

        // The helper repeats the null check, so it keeps its own precondition when called from
        // elsewhere in the class.
        if (list == null) {
            throw new IllegalArgumentException("nodeList cannot be null.");
        }

        List<Node> elementList = new ArrayList<Node>();
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elementList.add(list.item(i));
            }
        }
        // The array passed in is typed Element[], so toArray returns an Element[] even though the
        // list is declared as List<Node>.
        return elementList.toArray(new Element[0]);
    }

    /**
     * <code>element</code>以下のテキストノードの前後の空白を除去する。
     * 空白のみのテキストは空文字にする。
     * <code>CDATASection</code>は無視する。
     */
    public static Element removeIgnorableWhiteSpace(Element element) {
        // Recurses depth-first through child elements and rewrites their Text nodes in place.
        // Nodes are only emptied, never removed, so the cached length and the indexes stay valid
        // while walking the live child list.
        NodeList list = element.getChildNodes();
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            Node node = list.item(i);

            // Comments and processing instructions are neither Element nor Text, so they are left
            // untouched; a CDATASection is a Text subtype and is excluded explicitly, keeping its
            // content as it was.
            if (node instanceof Element) {
                removeIgnorableWhiteSpace((Element) node);
            } else if (node instanceof Text & !(node instanceof CDATASection)) {
                Text text = (Text) node;

                String data = text.getData();
                // Whitespace-only data becomes empty and other data is trimmed with String.trim,
                // which strips every char up to U+0020 at both ends: "  ab c\n" becomes "ab c" and
                // " \t\n" becomes "". Spaces inside the text are kept.
                if ((data != null) && (data.trim().length() == 0)) {
                    text.setData(""); //$NON-NLS-1$
                } else {
                    text.setData(data.trim());
                }
            }
        }
        // The same element is returned after being changed in place, so the call can be chained.
        return element;
    }

    /**
     * <code>byte</code>値がWhitespaceに相当するかどうかを表す。
     * Whitespaceに相当するものは以下のものである。
     * <ul>
     * <li>スペース: <code>0x20</code></li>
     * <li>タブ: <code>0x09</code></li>
     * <li>復帰: <code>0x0d</code></li>
     * <li>改行: <code>0x0a</code></li>
     * </ul>
     */
    public static boolean isWhitespace(byte b) {
        // Matches the four characters of the XML S production. A Java byte is signed, so byte
        // values from 0x80 upward are negative and never match.
        return b == 0x20 || b == 0x09 || b == 0x0a || b == 0x0d;
    }

    /**
     * <code>char</code>値がWhitespaceに相当するかどうかを表す。
     * Whitespaceに相当するものは以下のものである。
     * <ul>
     * <li>スペース: <code>0x20</code></li>
     * <li>タブ: <code>0x09</code></li>
     * <li>復帰: <code>0x0d</code></li>
     * <li>改行: <code>0x0a</code></li>
     * </ul>
     */
    public static boolean isWhitespace(char c) {
        // Same four characters as the byte form; other Unicode spaces such as U+00A0 return false.
        return c == 0x20 || c == 0x09 || c == 0x0d || c == 0x0a;
    }
    
    /**
     * 指定の文字列が空白文字からのみ構成されているかどうかを返す。
     * <p>
     * 空白文字とは <code>isWhitespace(char)</code> において、Whitespace と判定されるもののみとする。
     * 
     * @param s 文字列
     * @throws IllegalArgumentException s = null の場合
     * @see #isWhitespace(char)
     */
    public static boolean isWhitespaceString(final String s) {
        // Null is refused with an exception rather than treated as an empty string.
        if (s == null) {
            throw new IllegalArgumentException("s is null.");
        }
        
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case 0x20: // スペース
            case 0x09: // タブ
            case 0x0d: // 復帰
            case 0x0a: // 改行
                continue;
            default:
                return false;
            }
        }
        
        // An empty string has no character that can fail, so "" counts as whitespace-only and
        // returns true.
        return true;
    }

    /**
     * byte配列からXML宣言文字列を取得する。
     * BOM付きファイル・2bytesや4bytesのエンコードにも対応している。
     * 
     * @param bytes XML宣言が含まれる先頭文字列。nullは不可。
     * @return XML宣言文字列。XML宣言文字列が存在しない場合はnull.
     * @throws IllegalArgumentException bytesがnullの場合
     * @see <a
     *      href="http://www.w3.org/TR/REC-xml/#sec-prolog-dtd">http://www.w3.org/TR/REC-xml/#sec-prolog-dtd</a>
     */
    public static String getXMLDeclaration(byte[] bytes) {

        Assert.notNull(bytes, "bytes");//$NON-NLS-1$

        StringBuilder sb = new StringBuilder();

        // XMLDecl ::= '<?xml' VersionInfo EncodingDecl? SDDecl? S? '?>'
        // BOMを読み飛ばし、0x00のバイトは無視して'>'までを取り出す。
        int i = getBomOffset(bytes);
        int length = bytes.length;

        // Collection stops at the first '>', which in a declaration is the one closing "?>". Zero
        // bytes are dropped, so UTF-16 and UTF-32 input, whose ASCII characters are padded with
        // zero bytes, reduces to the same text as single-byte input. Every other byte is cast to
        // char directly, so only ASCII comes through unchanged.
        while (i < length) {
            if (bytes[i] != 0) {
                sb.append((char) bytes[i]);
            }
            // The '>' is appended before this test, so the result includes it.
            if (bytes[i] == '>') {
                break;
            }
            i++;
        }

        String xmlDecl = sb.toString();

        // Both ends must match: leading whitespace before <?xml, a document with no declaration,
        // or a buffer cut before "?>" all give null. With <?xml version="1.0"?><a/> the result is
        // <?xml version="1.0"?>; if <a> comes first, the collected "<a>" is rejected here.
        if (xmlDecl.startsWith("<?xml") == false) {
            return null;
        }
        if (xmlDecl.endsWith("?>") == false) {
            return null;
        }

        return xmlDecl;
    }

    /**
     * XMLファイルの先頭バイト文字列からBOM（Byte Order Mark）のバイト長を取り出す。
     * 
     * @param b XMLファイルの先頭バイト文字列
     */
    private static int getBomOffset(byte[] b) {
        // Returns how many leading bytes form a byte order mark, or 0 when none is recognized.
        // Because of the length tests the UTF-8 mark needs at least three bytes and the other
        // marks at least four.
        int i = 0;
        if ((b.length > 2) &&
            (b[0] == (byte) 0xef && b[1] == (byte) 0xbb && b[2] == (byte) 0xbf)) {
            i = 3;
        } else if (b.length > 3) {
            // --> UTF-16 2bytes or 4bytes
            if (((b[0] == (byte) 0xfe && b[1] == (byte) 0xff) ||
            (b[0] == (byte) 0xff && b[1] == (byte) 0xfe))) {
                // FE FF or FF FE followed by two zero bytes is taken as a four-byte mark,
                // otherwise as the two-byte UTF-16 mark; a UTF-16LE file starting with its mark
                // and then '<' therefore gives 2.
                if (b[2] == (byte) 0x00 && b[3] == (byte) 0x00) {
                    i = 4;
                } else {
                    i = 2;
                }
            } else if ((b[0] == (byte) 0x00 && b[1] == (byte) 0x00)) {
                // 00 00 followed by either UTF-16 mark is treated as the four-byte mark with the
                // zero bytes first.
                if ((b[2] == (byte) 0xfe && b[3] == (byte) 0xff) ||
                    (b[2] == (byte) 0xff && b[3] == (byte) 0xfe)) {
                    i = 4;
                }
            } else if (b[0] == (byte) 0x00 && b[1] == (byte) 0x00 &&
                b[2] == (byte) 0xff && b[3] == (byte) 0xfe) {
                i = 4;
            } else if (b[0] == (byte) 0xfe && b[1] == (byte) 0xff &&
                b[2] == (byte) 0x00 && b[3] == (byte) 0x00) {
                i = 4;
            }
            // <-- UTF16
        }
        // getXMLDeclaration drops zero bytes anyway, so what matters to it is that the non-zero
        // mark bytes are skipped before characters are collected.
        return i;
    }

    /**
     * byte配列からXML宣言により宣言されているエンコーディングを取得する。
     * ここで取得に用いられるアルゴリズムは仕様で規定されている必須項目のみ処理し、
     * 非正規の構造を持つXML文字列からエンコーディングが取得できない可能性がある。
     * 
     * @param bytes XML宣言が含まれる先頭文字列。nullは不可。
     * @return XML宣言で宣言されたエンコーディング。指定がない場合はデフォルトのエンコーディング.
     * @throws IllegalArgumentException bytesがnullの場合
     * @see <a
     *      href="http://www.w3.org/TR/REC-xml/#sec-prolog-dtd">http://www.w3.org/TR/REC-xml/#sec-prolog-dtd</a>
     */
    public static String getDeclaredEncoding(byte[] bytes) {

        Assert.notNull(bytes, "bytes");//$NON-NLS-1$

        String encodingDeclAttr = "encoding"; //$NON-NLS-1$
        String equal = "="; //$NON-NLS-1$
        String doubleQuote = "\""; //$NON-NLS-1$

        // XMLDecl ::= '<?xml' VersionInfo EncodingDecl? SDDecl? S? '?>'
        String xmlDecl = getXMLDeclaration(bytes);
        // Every failed step below returns worker.getDefaultEncoding() at call time, not the
        // DEFAULT_ENCODING constant.
        if (xmlDecl == null) {
            return worker.getDefaultEncoding();
        }

        // 以下のパラメータが順序どおりあるものが正しい
        // EncodingDecl ::= S 'encoding' Eq '"' EncName '"'
        // | S 'encoding' Eq "'" EncName "'" 
        int encodingPos = xmlDecl.indexOf(encodingDeclAttr);
        if (encodingPos < 0) {
            // default
            return worker.getDefaultEncoding();
        }

        // Only whitespace may sit between the word and '=', which is tested by trimming the text
        // between them: encoding = "x" passes, while encodingX="x" falls back to the default.
        int encodingEqualPos = xmlDecl.indexOf(equal, encodingPos + encodingDeclAttr.length());
        if (encodingEqualPos < 0) {
            // default
            return worker.getDefaultEncoding();
        }
        if (xmlDecl.substring(encodingPos + encodingDeclAttr.length(),
                              encodingEqualPos).trim().length() != 0) {
            return worker.getDefaultEncoding();
        }

        // encoding の確定 ここでは、シングルクォーテーションは処理しない
        int encodingStart = xmlDecl.indexOf(doubleQuote, encodingEqualPos + equal.length());
        // With single quotes the next double quote is either absent or lies after other text, so
        // encoding='UTF-8' followed by standalone="yes" fails the whitespace test below and yields
        // the default.
        if (encodingStart < 0) {
            // default
            return worker.getDefaultEncoding();
        }
        if (xmlDecl.substring(encodingEqualPos + equal.length(), encodingStart)
            .trim().length() != 0) {
            return worker.getDefaultEncoding();
        }

        int encodingEnd = xmlDecl.indexOf(doubleQuote, encodingStart +
            doubleQuote.length());
        if (encodingEnd < 0) {
            // default
            return worker.getDefaultEncoding();
        }

        // The name between the quotes is returned unchanged, with no trimming, no case change and
        // no check that Java supports it: encoding="Shift_JIS" gives "Shift_JIS". isValidEncoding
        // can test the result.
        return xmlDecl.substring(encodingStart + doubleQuote.length(),
                                 encodingEnd);
    }

    /**
     * 文字がNameStartCharであるかを判定する。
     *
     * @see <a
     *      href="http://www.w3.org/TR/REC-xml/#sec-common-syn">http://www.w3.org/TR/REC-xml/#sec-common-syn</a>
     */
    public static boolean isNameStart(int c) {
        // The name and character checks go straight to worker, so any exception from it reaches
        // the caller unwrapped.
        return worker.isNameStart(c);
    }

    /**
     * 文字がNameCharであるかを判定する。
     *
     * @see <a
     *      href="http://www.w3.org/TR/REC-xml/#sec-common-syn">http://www.w3.org/TR/REC-xml/#sec-common-syn</a>
     */
    public static boolean isName(int c) {
        return worker.isName(c);
    }

    /**
     * 文字列がXMLのName要素として正しいかを判定する。
     * 
     * @param name XMLのName要素として正しいかを確認する文字列。
     * @return 有効なName要素の場合true.
     */
    public static boolean isValidName(String name) {
        return worker.isValidName(name);
    }

    /**
     * 指定の文字(code point)がXMLで使用可能かを判定する。
     * 
     * @param c 文字 (code point)
     * @see <a
     *      href="http://www.w3.org/TR/REC-xml/#sec-common-syn">http://www.w3.org/TR/REC-xml/#sec-common-syn</a>
     */
    public static boolean isValidCharacter(int c) {
        return worker.isValidCharacter(c);
    }
    
    /**
     * 指定のエンコーディングがサポートされているか簡易的なチェックを行う。
     * 
     * @param encoding エンコーディング
     * @return サポートされている場合true
     */
    public static boolean isValidEncoding(String encoding) {
        // Null is reported as unsupported before anything is built.
        if (encoding == null) {
            return false;
        }
        try {
            // The name is placed inside the declaration as is, so a name containing a double quote
            // produces a document the parser rejects and the method returns false.
            String tmpXMLString = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n<tmp/>";
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // encodingに埋め込まれたDOCTYPE宣言による外部エンティティの読み込みを防ぐ
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser   = factory.newSAXParser();
            XMLReader reader   = parser.getXMLReader();
            // Two checks must both pass: getBytes needs a charset Java knows, and the parser must
            // accept the name declared in the prolog. Any exception from either, or from setting
            // up the factory and parser, returns false; a name such as "UTF-8" returns true.
            reader.parse(new InputSource(new ByteArrayInputStream(tmpXMLString.getBytes(encoding))));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 文字列を<code>CDATASection</code>に格納される文字列のコンテンツとしてエスケープされた文字列に変換する。
     * 
     * @see <a
     *      href="http://www.w3.org/TR/REC-xml/#sec-cdata-sect">http://www.w3.org/TR/REC-xml/#sec-cdata-sect</a>
     */
    public static String toUTF8EscapedCDATASectionContent(String content) {
        return worker.toUTF8EscapedCDATASectionContent(content);
    }

    /**
     * 指定の文字列に対し、StandardEntityReferenceでエスケープする。
     * 
     * <ul>
     * <li>&amp; &rarr; &amp;amp;</li>
     * <li>&lt; &rarr; &amp;lt;</li>
     * <li>&gt; &rarr; &amp;gt;</li>
     * <li>&apos; &rarr; &amp;apos;</li>
     * <li>&quot; &rarr; &amp;quot;</li>
     * </ul>
     * 
     * @param original 元の文字列
     * @return エスケープ処理がなされた文字列
     */
    public static String replaceStandardEntityReference(String original) {

        if (original == null) {
            throw new IllegalArgumentException("OriginalString cannot be null.");
        }

        // The buffer starts at the input length and is reallocated for each escaped character,
        // growing by the entity length minus one. For example, "a&b" starts as 3 chars and becomes
        // 7 chars after "&amp;" replaces the single '&'. With no special characters the output has
        // exactly the input length and no copy is made.
        char[] buffer = new char[original.length()];
        // bufferIndex is the next free slot. After the last character it equals buffer.length,
        // because each escape grows the buffer by exactly its extra characters, so new
        // String(buffer) holds no unused slots.
        int bufferIndex = 0;
        int length = original.length();
        for (int i = 0; i < length; i++) {
            char ch = original.charAt(i);
            char[] newChars = null;

            switch (ch) {
            case '&':
                newChars = ESCAPED_AMP;
                break;

            case '<':
                newChars = ESCAPED_LT;
                break;

            case '>':
                newChars = ESCAPED_GT;
                break;

            case '\'':
                newChars = ESCAPED_APOS;
                break;

            case '"':
                newChars = ESCAPED_QUOT;
                break;

            default:
                // Ordinary characters are copied in place, and continue skips the reallocation
                // below.
                buffer[bufferIndex++] = ch;
                continue;
            }

            // 置換文字列の分だけバッファを広げる
            char[] newBuffer = new char[buffer.length + newChars.length - 1];
            // Only the filled prefix is copied, since the rest of the old buffer is still empty.
            // For "<a>": the '<' grows the buffer from 3 to 6 holding "&lt;", 'a' goes to index 4,
            // and '>' grows it to 9, ending as "&lt;a&gt;".
            System.arraycopy(buffer, 0, newBuffer, 0, bufferIndex);
            System.arraycopy(newChars,
                             0,
                             newBuffer,
                             bufferIndex,
                             newChars.length);

            buffer = newBuffer;
            bufferIndex += newChars.length;
        }

        return new String(buffer);
    }

    /**
     * Shared across all calls; the method only copies from these arrays, so writing into one would
     * change every later escape result.
     */
    private static final char[] ESCAPED_AMP = "&amp;".toCharArray();
    private static final char[] ESCAPED_LT = "&lt;".toCharArray();
    private static final char[] ESCAPED_GT = "&gt;".toCharArray();
    private static final char[] ESCAPED_APOS = "&apos;".toCharArray();
    private static final char[] ESCAPED_QUOT = "&quot;".toCharArray();

    // schema validation
    public static final String KEY_SCHEMA_LANG = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";//$NON-NLS-1$
    /**
     * Standard JAXP property names: KEY_SCHEMA_LANG selects the schema language, whose value for
     * W3C XML Schema is XML_SCHEMA, and this one names the schema source.
     */
    public static final String KEY_SCHEMA_SRC = "http://java.sun.com/xml/jaxp/properties/schemaSource"; //$NON-NLS-1$
    public static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

    //
    // schema validation type
    //
    public static final int SCHEMA_TYPE_XML_SCHEMA = 4;
    /**
     * Values for the validationType argument of simpleValidate, passed on to worker.validate; they
     * are distinct from the TYPE_ output constants, and their numbers do not overlap those.
     */
    public static final int SCHEMA_TYPE_DTD = 5;
    

    /**
     * サポートされる出力fileのタイプ
     */
    public static final int TYPE_XML = 1;
    /**
     * Values for the type argument of print; the overloads that take no type use TYPE_XML.
     */
    public static final int TYPE_XHTML = 2;
    public static final int TYPE_HTML = 3;

    // /////////////////////////////////////////////////////////////////////////
    /*
     * xslt
     */
    public static TransformerFactory createTransformerFactory() {
        // Creation is left to worker, and unlike the parse and print paths nothing here wraps its
        // failures.
        return worker.createTransformerFactory();
    }

    /**
     * XMLドキュメントを指定のスキーマに基づいてバリデートする。
     * 
     * @param doc XMLドキュメント
     * @param schemaLocation スキーマファイルのパス
     * @param validationType バリデーションのタイプ
     * @return 正しく検証されたかどうか
     * @see #validate(Document, String, int, ErrorHandler)
     */
    public static boolean simpleValidate(Document doc, String schemaLocation,
            int validationType) {
        // Only Exception is caught, so an Error from validation still propagates. Every other
        // failure, whether a schema that cannot be loaded or an invalid document, shows up the
        // same way, as false.
        try {
            XMLUtil.validate(doc, schemaLocation, validationType);
            return true;
        } catch (Exception e) {
           return false;
        }

    }

    /**
     * XMLドキュメントを指定のスキーマに基づいてバリデートする。
     * 
     * @param doc XMLドキュメント
     * @param schemaLocation スキーマファイルのパス
     * @param validationType バリデーションのタイプ
     * @throws XMLException
     * @see #validate(Document, String, int, ErrorHandler)
     */
    private static void validate(Document doc, String schemaLocation,
            int validationType) throws XMLException {
        // A null handler selects the collecting path of the four-argument validate, which turns
        // recorded errors into an exception.
        validate(doc, schemaLocation, validationType, null);
    }

    /**
     * XMLドキュメントを指定のスキーマに基づいてバリデートする。
     * 
     * @param doc XMLドキュメント
     * @param schemaLocation スキーマファイルのパス
     * @param validationType バリデーションのタイプ
     * @param errorHandler エラーハンドラー
     * @throws XMLException 指定のXMLドキュメントがバリデートNGの場合または想定外の例外が発生した場合。
     *             <code>errorHandler</code>が指定された場合、
     *             バリデーション失敗時にもこの例外はスローされない。
     */
    private static void validate(Document doc, String schemaLocation,
            int validationType, ErrorHandler errorHandler) throws XMLException {
        try {
            if (errorHandler != null) {
                // エラーハンドラが指定された場合
                worker.validate(doc, schemaLocation, validationType, errorHandler);
            } else {
                // エラーハンドラ未指定の場合は例外の中にreasonsを含めてthrowする.
                ValidationErrorHandler handler = new ValidationErrorHandler();
                // A fresh handler is made for each call, so separate validations never share its
                // reasons or its success flag.
                worker.validate(doc, schemaLocation, validationType, handler);
                // Warnings are recorded but leave isSuccess true, so a document with only warnings
                // passes; after any error or fatal error, all recorded messages, warnings
                // included, go into the ValidationException.
                if (!handler.isSuccess()) {
                    throw new ValidationException(handler.getReasons());
                }
            }
        } catch (ValidationException e) {
            // XMLExceptionにラップしてthrow.
            throw new XMLException(e);
        } catch (Exception e) {
            // Reached for failures other than ValidationException, which the clause above wraps on
            // its own so that its reasons stay in the cause; these get the fixed text instead.
            throw new XMLException("validation failed.", e);
        }
    }

    /**
     * バリデーションの際に使用するエラーハンドラ。
     */
    private static class ValidationErrorHandler implements ErrorHandler {
        /**
         * Starts true and turns false on the first error or fatal error; it never resets, so one
         * instance serves a single validation.
         */
        private boolean success = true;
        /**
         * Messages in the order the parser reports them, from all three callbacks.
         */
        private final List<String> reasonList = new ArrayList<String>();

        /**
         * Returning normally instead of throwing lets the parser go on after a recoverable error,
         * so one run can collect several reasons.
         */
        public void error(SAXParseException e) {
            reasonList.add(e.getMessage());
            success = false;
        }

        /**
         * Also records instead of throwing; whether parsing continues after a fatal error is up to
         * the parser.
         */
        public void fatalError(SAXParseException e) {
            reasonList.add(e.getMessage());
            success = false;
        }

        /**
         * Warnings add a reason but leave success unchanged.
         */
        public void warning(SAXParseException e) {
            reasonList.add(e.getMessage());
        }

        public boolean isSuccess() {
            return success;
        }

        /**
         * A new array on each call, so callers cannot change the internal list through it.
         */
        public String[] getReasons() {
            return reasonList.toArray(new String[0]);
        }
    }
}
