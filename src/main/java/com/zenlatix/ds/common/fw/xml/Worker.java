package com.zenlatix.ds.common.fw.xml;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XMLUtil と XPathUtil の実処理を行うワーカー。JAXP (DOM, Transformer, XPath, Validation) を使う。
 * <p>
 * Defaults: encoding UTF-8, no indenting, indent amount 2.
 */
public class Worker {

	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final boolean DEFAULT_INDENTING = false;
	private static final int DEFAULT_INDENT = 2;
	/**
	 * Output property key for the indent width. A namespaced key that a Transformer does not
	 * recognise is ignored rather than rejected.
	 */
	private static final String INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

	/**
	 * Set on an InputSource that has no system ID of its own before parsing.
	 */
	private String inputSourceSystemID;

	public Worker() {
	}

	/**
	 * @return the default output encoding, "UTF-8"
	 */
	public String getDefaultEncoding() {
		return DEFAULT_ENCODING;
	}

	/**
	 * @return the default indent amount
	 */
	public int getDefaultIndent() {
		return DEFAULT_INDENT;
	}

	/**
	 * @return whether output is indented by default
	 */
	public boolean getDefaultIndenting() {
		return DEFAULT_INDENTING;
	}

	/**
	 * @param id system ID given to parsed InputSources that have none
	 */
	public void setInputSourceSystemID(String id) {
		this.inputSourceSystemID = id;
	}

	/**
	 * @return system ID given to parsed InputSources that have none
	 */
	public String getInputSourceSystemID() {
		return inputSourceSystemID;
	}

	/**
	 * A new factory on every call gives each builder exactly these settings. Namespace awareness
	 * is always on.
	 */
	private DocumentBuilder newBuilder(boolean expandEntityReference, boolean validating) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(expandEntityReference);
		factory.setValidating(validating);
		return factory.newDocumentBuilder();
	}

	/**
	 * 空のDocumentを作成する。
	 */
	public Document createDocument() throws Exception {
		return newBuilder(false, false).newDocument();
	}

	/**
	 * Makes a new Document holding a copy of the root element of doc and a DOCTYPE whose system ID is
	 * schemaLocation.
	 */
	public Document createDocumentWithDTD(Document doc, String schemaLocation) throws Exception {
		// doc must have a document element. An empty Document fails here.
		final String rootName = doc.getDocumentElement().getNodeName();
		final DocumentBuilder builder = newBuilder(false, false);
		// The public ID is null, so the DOCTYPE carries only the SYSTEM identifier.
		final DocumentType type = builder.getDOMImplementation().createDocumentType(rootName, null, schemaLocation);
		final Document newDoc = builder.getDOMImplementation().createDocument(
				doc.getDocumentElement().getNamespaceURI(), rootName, type);
		// createDocument already made an empty root of the same name. It is swapped for a deep
		// import, so doc itself is left unchanged.
		newDoc.replaceChild(newDoc.importNode(doc.getDocumentElement(), true), newDoc.getDocumentElement());
		return newDoc;
	}

	/**
	 * InputSourceを解析してDocumentを構築する。
	 *
	 * @param expandEntityReference true to expand entity references defined in the DTD
	 */
	public Document parse(InputSource in, boolean expandEntityReference) throws Exception {
		// The caller's InputSource is modified in place. The default ID applies only when the
		// source has none.
		if (in.getSystemId() == null && inputSourceSystemID != null) {
			in.setSystemId(inputSourceSystemID);
		}
		final DocumentBuilder builder = newBuilder(expandEntityReference, false);
		// Warnings and recoverable errors are dropped silently. Only a fatal error ends the parse
		// with an exception.
		builder.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) {
			}

			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		return builder.parse(in);
	}

	/**
	 * Nodeを出力する。
	 *
	 * @param type XMLUtil.TYPE_XML, TYPE_XHTML or TYPE_HTML
	 */
	public void print(int type, Writer out, Node node, String encoding, boolean indenting, int indent)
			throws Exception {
		final Transformer transformer = createTransformerFactory().newTransformer();
		// TYPE_XHTML is written with the "xml" method, the same as TYPE_XML. Only TYPE_HTML
		// switches the method.
		transformer.setOutputProperty(OutputKeys.METHOD, type == XMLUtil.TYPE_HTML ? "html" : "xml");
		// With a Writer target the encoding only names the declaration and sets which characters
		// must be written as references.
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
		if (indenting) {
			transformer.setOutputProperty(INDENT_AMOUNT, String.valueOf(indent));
		}
		// The DOCTYPE is copied only when a whole Document is printed. An element node is written
		// without one.
		final DocumentType doctype = node.getNodeType() == Node.DOCUMENT_NODE ? ((Document) node).getDoctype() : null;
		if (doctype != null) {
			if (doctype.getPublicId() != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
			}
			if (doctype.getSystemId() != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
			}
		}
		transformer.transform(new DOMSource(node), new StreamResult(out));
		// The flush pushes text through any OutputStreamWriter wrapping the caller's stream.
		// Neither the writer nor the stream is closed here.
		out.flush();
	}

	/**
	 * スキーマに基づいてバリデートする。Errors are reported to errorHandler.
	 *
	 * @param schemaLocation file path or URL of the schema (XML Schema) or DTD
	 * @param validationType XMLUtil.SCHEMA_TYPE_XML_SCHEMA or SCHEMA_TYPE_DTD
	 */
	public void validate(Document doc, String schemaLocation, int validationType, ErrorHandler errorHandler)
			throws Exception {
		final File file = new File(schemaLocation);
		// A path naming an existing file becomes a file: URI. Any other string is used unchanged
		// as a URL or system ID.
		final String systemId = file.exists() ? file.toURI().toString() : schemaLocation;
		if (validationType == XMLUtil.SCHEMA_TYPE_XML_SCHEMA) {
			final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			final Schema schema = factory.newSchema(new javax.xml.transform.stream.StreamSource(systemId));
			final Validator validator = schema.newValidator();
			validator.setErrorHandler(errorHandler);
			// Each error goes to errorHandler. Whether validation continues past it depends on
			// whether the handler throws.
			validator.validate(new DOMSource(doc));
		} else if (validationType == XMLUtil.SCHEMA_TYPE_DTD) {
			// The document is written out with the DTD as its DOCTYPE and read back by a validating parser.
			final StringWriter writer = new StringWriter();
			// The encoding argument only affects the declaration here, because the target is a
			// StringWriter.
			print(XMLUtil.TYPE_XML, writer, createDocumentWithDTD(doc, systemId), DEFAULT_ENCODING, false, 0);
			final DocumentBuilder builder = newBuilder(false, true);
			builder.setErrorHandler(errorHandler);
			builder.parse(new InputSource(new StringReader(writer.toString())));
		} else {
			// Any type other than the two schema constants is rejected before anything is parsed.
			throw new IllegalArgumentException("Unknown validation type: " + validationType);
		}
	}

	/**
	 * @return a new TransformerFactory
	 */
	public TransformerFactory createTransformerFactory() {
		return TransformerFactory.newInstance();
	}

	/**
	 * NameStartChar (XML 1.0 fifth edition).
	 */
	public boolean isNameStart(int c) {
		// Only code points up to 0xEFFFF can start a name. Surrogate code units 0xD800 to 0xDFFF
		// fall in no range, so an unpaired surrogate fails.
		return c == ':' || (c >= 'A' && c <= 'Z') || c == '_' || (c >= 'a' && c <= 'z')
				|| (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
				|| (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || (c >= 0x200C && c <= 0x200D)
				|| (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
				|| (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0xEFFFF);
	}

	/**
	 * NameChar (XML 1.0 fifth edition).
	 */
	public boolean isName(int c) {
		return isNameStart(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
				|| (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
	}

	/**
	 * @return true when name is a non-empty XML Name
	 */
	public boolean isValidName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		int i = 0;
		while (i < name.length()) {
			final int c = name.codePointAt(i);
			// The first code point follows the NameStart rule and the rest follow NameChar. For
			// example "a1" passes, while "1a" and "-x" fail.
			if (i == 0 ? !isNameStart(c) : !isName(c)) {
				return false;
			}
			// charCount is 2 for a supplementary character, so a surrogate pair is tested as one
			// code point.
			i += Character.charCount(c);
		}
		return true;
	}

	/**
	 * Char (XML 1.0): #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF].
	 */
	public boolean isValidCharacter(int c) {
		// Surrogates, 0xFFFE and 0xFFFF are excluded, as are control characters other than tab, LF
		// and CR.
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}

	/**
	 * Splits every "]]&gt;" so that the text can be written inside CDATA sections:
	 * "]]&gt;" becomes "]]]]&gt;&lt;![CDATA[&gt;".
	 */
	public String toUTF8EscapedCDATASectionContent(String content) {
		if (content == null) {
			return null;
		}
		// Example: "a]]>b" becomes "a]]]]><![CDATA[>b". The caller supplies the enclosing
		// "<![CDATA[" and "]]>". A null content stays null.
		return content.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Each call gets its own XPath, because one XPath object may not be used from several threads
	 * at once.
	 */
	private XPath newXPath() {
		return XPathFactory.newInstance().newXPath();
	}

	/**
	 * XPathを文字列として評価する。
	 */
	public String selectString(Node contextNode, String xPath) throws Exception {
		return (String) newXPath().evaluate(xPath, contextNode, XPathConstants.STRING);
	}

	/**
	 * XPathを文字列として評価する。
	 */
	public String selectString(InputSource source, String xPath) throws Exception {
		// The InputSource overloads parse the whole document again on every call.
		return (String) newXPath().evaluate(xPath, source, XPathConstants.STRING);
	}

	/**
	 * XPathに一致するノードを選択する。
	 */
	public NodeList selectNodeList(Node contextNode, String xPath) throws Exception {
		return (NodeList) newXPath().evaluate(xPath, contextNode, XPathConstants.NODESET);
	}

	/**
	 * XPathに一致するノードを選択する。
	 */
	public NodeList selectNodeList(InputSource source, String xPath) throws Exception {
		return (NodeList) newXPath().evaluate(xPath, source, XPathConstants.NODESET);
	}

	/**
	 * XPathに一致する最初のノードを返す。無ければnull。
	 */
	public Node selectFirstNode(Node contextNode, String xPath) throws Exception {
		// The NODE result is the first match in document order, or null when nothing matches.
		return (Node) newXPath().evaluate(xPath, contextNode, XPathConstants.NODE);
	}

	/**
	 * XPathに一致する最初のノードを返す。無ければnull。
	 */
	public Node selectFirstNode(InputSource source, String xPath) throws Exception {
		return (Node) newXPath().evaluate(xPath, source, XPathConstants.NODE);
	}
}
