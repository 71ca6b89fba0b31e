package com.zenlatix.ds.xmlfw.xslt;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.DomXmlParser;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts XML data with an XSLT stylesheet into new XML data, held in memory or, for large data,
 * in a file.
 *
 * With separation the input is converted in parts: the nodes at the separation path are taken
 * "division" at a time, each part with copies of its ancestors (without their other content) is
 * converted on its own, and the results are joined: the nodes at the concatenation path of every
 * later result are added after those of the first result.
 */
public class XSLTEngine {

	/**
	 * A Templates is the compiled stylesheet and can be shared. Every conversion takes a new
	 * Transformer from it, since a Transformer is not meant for use by several threads at once.
	 */
	private final Templates templates;

	private final boolean largeData;

	private final boolean separation;

	private final String separationPath;

	private final String concatinationPath;

	private final int division;

	private final boolean ignoreInvalidChar;

	private final LoggingContext log;

	private final boolean logEnabled;

	/**
	 * @param xslt the stylesheet text
	 * @param largeData true to keep the result in a file
	 * @param separation true to convert the input in parts
	 * @param separationPath XPath of the nodes the input is divided at
	 * @param concatinationPath XPath of the nodes joined from the partial results
	 * @param division number of nodes per part; less than 1 puts all nodes in one part
	 * @param ignoreInvalidChar true to leave characters XML does not allow out of the result
	 * @param log where the engine reports what it does
	 * @param logEnabled true to report the conversion steps at debug level
	 * @throws Exception if the stylesheet cannot be compiled
	 */
	public XSLTEngine(final String xslt, final boolean largeData, final boolean separation,
			final String separationPath, final String concatinationPath, final int division,
			final boolean ignoreInvalidChar, final LoggingContext log, final boolean logEnabled) throws Exception {
		this.templates = XMLUtil.createTransformerFactory().newTemplates(new StreamSource(new StringReader(xslt)));
		this.largeData = largeData;
		this.separation = separation;
		this.separationPath = separationPath;
		this.concatinationPath = concatinationPath;
		this.division = division;
		this.ignoreInvalidChar = ignoreInvalidChar;
		this.log = log;
		this.logEnabled = logEnabled;
	}

	/**
	 * Converts the input.
	 *
	 * @param input the XML data, or null to convert an empty document
	 * @return the result, XML data
	 * @throws Exception if the conversion fails
	 */
	public Object convert(final Object input) throws Exception {
		final XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);
		// Separation needs the whole input as a DOM. A null input or a blank separation path falls
		// through to one conversion of the whole input.
		if (separation && input != null && separationPath != null && separationPath.trim().length() > 0) {
			final Document result = convertSeparately(XmlFrameworkUtil.toDocument(input));
			new DomXmlParser(result).parse(builder);
			return builder.getResult();
		}
		final SAXResult result = new SAXResult(builder);
		// Without the lexical handler, comments and CDATA boundaries of the output would not reach
		// the builder.
		result.setLexicalHandler(builder);
		// Large data is read from its stream, so the input is not built as a DOM first. The stream
		// is closed even when the conversion fails.
		if (input instanceof StructuredData && ((StructuredData) input).isLargeData()) {
			debug("XSLT conversion of large data (stream)."); //$NON-NLS-1$
			try (InputStream in = ((StructuredData) input).getXmlInputStream()) {
				templates.newTransformer().transform(new StreamSource(in), result);
			}
		} else {
			debug("XSLT conversion."); //$NON-NLS-1$
			templates.newTransformer().transform(toSource(input), result);
		}
		return builder.getResult();
	}

	private Source toSource(final Object input) throws Exception {
		if (input == null) {
			return new DOMSource(XmlDataUtil.createDocument());
		}
		return XmlFrameworkUtil.toSource(input);
	}

	private Document convertSeparately(final Document input) throws Exception {
		final NodeList found = XPathUtil.selectNodeList(input, separationPath);
		final List<Node> nodes = new ArrayList<Node>();
		for (int i = 0, length = found.getLength(); i < length; i++) {
			nodes.add(found.item(i));
		}
		// With nothing to divide, the whole document is converted once and that result is used as
		// it is.
		if (nodes.isEmpty()) {
			debug("XSLT conversion: no node at the separation path " + separationPath); //$NON-NLS-1$
			return transform(input);
		}
		// For example 250 nodes with division 100 give parts of 100, 100 and 50; a division of 0
		// gives one part of 250.
		final int size = division < 1 ? nodes.size() : division;
		debug("XSLT conversion in parts: nodes=" + nodes.size() + ", division=" + size); //$NON-NLS-1$ //$NON-NLS-2$
		Document joined = null;
		Node last = null;
		for (int from = 0; from < nodes.size(); from += size) {
			final List<Node> part = nodes.subList(from, Math.min(from + size, nodes.size()));
			// Each part is converted on its own, so the stylesheet sees only that part's nodes
			// under copies of their ancestors.
			final Document result = transform(toPartDocument(part));
			if (joined == null) {
				joined = result;
				// The first result becomes the joined document; nodes from later results go after
				// its last concatenation node.
				last = lastConcatenationNode(joined);
				continue;
			}
			for (final Node node : concatenationNodes(result)) {
				// The node belongs to another result document and must be imported before it can
				// be inserted here.
				final Node copy = joined.importNode(node, true);
				// If the first result has no concatenation node, later nodes go to the end of its
				// root element.
				if (last == null) {
					joined.getDocumentElement().appendChild(copy);
				} else {
					last.getParentNode().insertBefore(copy, last.getNextSibling());
				}
				// Moving last to each copy keeps the nodes in the order of their parts and of each
				// result.
				last = copy;
			}
		}
		return joined;
	}

	/**
	 * A document with copies of the ancestors of the part's first node (attributes only) holding
	 * deep copies of the part's nodes.
	 */
	private Document toPartDocument(final List<Node> part) throws Exception {
		final Document doc = XmlDataUtil.createDocument();
		final List<Node> ancestors = new ArrayList<Node>();
		// This stops at the document node, so only elements are copied, and adding at index 0 puts
		// the outermost ancestor first. All nodes of a part go under the ancestors of its first
		// node, even if a later node in the part has other parents.
		for (Node n = part.get(0).getParentNode(); n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
			ancestors.add(0, n);
		}
		Node parent = doc;
		for (final Node ancestor : ancestors) {
			// A shallow import copies the element and its attributes but not its children, so
			// content outside the part is left out.
			final Node copy = doc.importNode(ancestor, false);
			parent.appendChild(copy);
			parent = copy;
		}
		for (final Node node : part) {
			parent.appendChild(doc.importNode(node, true));
		}
		return doc;
	}

	private Document transform(final Document source) throws Exception {
		// The transformer writes into this fresh document, which getNode then returns.
		final DOMResult result = new DOMResult(XmlDataUtil.createDocument());
		templates.newTransformer().transform(new DOMSource(source), result);
		return (Document) result.getNode();
	}

	private List<Node> concatenationNodes(final Document result) throws Exception {
		final List<Node> nodes = new ArrayList<Node>();
		// Without a concatenation path, all children of the result's root element are joined.
		if (concatinationPath == null || concatinationPath.trim().length() == 0) {
			final Element root = result.getDocumentElement();
			if (root != null) {
				for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
					nodes.add(n);
				}
			}
			return nodes;
		}
		final NodeList found = XPathUtil.selectNodeList(result, concatinationPath);
		for (int i = 0, length = found.getLength(); i < length; i++) {
			nodes.add(found.item(i));
		}
		return nodes;
	}

	private Node lastConcatenationNode(final Document result) throws Exception {
		final List<Node> nodes = concatenationNodes(result);
		return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
	}

	private void debug(final String message) {
		if (logEnabled && log != null) {
			log.debug(message);
		}
	}
}
