package com.zenlatix.ds.common.fw.xml;

import com.zenlatix.ds.common.fw.util.StringUtil;

import java.util.StringTokenizer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utilities for XPath.
 * 
 */
public class XPathUtil {

	/**
	 * All axis name as static variable of this interface.
	 */
	public static final String[] AXIS_NAME = { "ancestor", "ancestor-or-self", "attribute", "child", "descendant",
			"descendant-or-self", "following", "following-sibling", "namespace", "parent", "preceding",
			"preceding-sibling", "self" };
	/**
	 * Worker.
	 */
	public static final Worker worker = new Worker();

	private XPathUtil() {
	}

	public static XPathExpression createXPathExpression(String expression) throws XPathExpressionException {
		// A new factory and XPath are built on each call; nothing is cached.
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		return xpath.compile(expression);
	}

	/**
	 * Evaluates the XPath as a string.
	 * 
	 * @param contextNode context node.
	 * @param xPath xPath string
	 * @return result string.
	 */
	public static String selectString(Node contextNode, String xPath) throws XMLException {
		try {
			return worker.selectString(contextNode, xPath);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			// The message says selectNodeList even though this wraps selectString.
			throw new XMLException("selectNodeList failed.", e);
		}
	}

	/**
	 * Evaluates the XPath as a string against the document of the source.
	 * 
	 * @param source InputSource of the document.
	 * @param xPath xPath string
	 * @return result string.
	 */
	public static String selectString(InputSource source, String xPath) throws XMLException {
		try {
			return worker.selectString(source, xPath);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("selectNodeList failed.", e);
		}
	}

	/**
	 * Selects the nodes matching the XPath.
	 * 
	 * @param contextNode context node.
	 * @param xPath xPath string.
	 * @return selected nodes.
	 */
	public static NodeList selectNodeList(Node contextNode, String xPath) throws XMLException {
		try {
			return worker.selectNodeList(contextNode, xPath);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("selectNodeList failed.", e);
		}
	}

	/**
	 * Selects the nodes matching the XPath in the document of the source.
	 * 
	 * @param source InputSource of the document.
	 * @param xPath xPath string
	 * @return selected nodes.
	 */
	public static NodeList selectNodeList(InputSource source, String xPath) throws XMLException {
		try {
			return worker.selectNodeList(source, xPath);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("selectNodeList failed.", e);
		}
	}

	/**
	 * Selects the first node matching the XPath.
	 * 
	 * @param contextNode context node.
	 * @param xPath xPath string
	 * @return first selected node.
	 */
	public static Node selectFirstNode(Node contextNode, String xPath) throws XMLException {
		try {
			return worker.selectFirstNode(contextNode, xPath);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("selectFirstNode failed.", e);
		}
	}

	/**
	 * Selects the first node matching the XPath in the document of the source.
	 * 
	 * @param source InputSource of the document.
	 * @param xPath xPath string
	 * @return first selected node.
	 */
	public static Node selectFirstNode(InputSource source, String xPath) throws XMLException {
		try {
			return worker.selectFirstNode(source, xPath);
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException("selectFirstNode failed.", e);
		}
	}

	/**
	 * Expands an abbreviated location path to the unabbreviated form.
	 * 
	 * @param locationPath abbreviated location path.
	 * @return unabbreviated location path.
	 */
	public static String toAbsoluteLocationPath(String locationPath) {
		if (locationPath == null) {
			throw new IllegalArgumentException("locationPath cannot be null.");
		}

		// "." and ".." are expanded per step in addAxis, so dots inside names and numbers are kept.
		String[] abbreviations = { "//", "@" };
		String[] absolutes = { "/descendant-or-self::node()/", "attribute::" };

		return addAxis(StringUtil.replaceAll(locationPath, abbreviations, absolutes));
	}

	/**
	 * Adds the child axis to each step without an axis.
	 * 
	 * @param locationPath XPath string
	 * @return XPath string with axis on each step.
	 */
	private static String addAxis(String locationPath) {
		if (locationPath == null) throw new IllegalArgumentException("locationPath cannot be null.");

		String SLASH = "/";
		// Slashes are returned as tokens so the path's structure is rebuilt as it was.
		StringTokenizer nodeToken = new StringTokenizer(locationPath, SLASH, true);
		StringBuilder buf = new StringBuilder();

		while (nodeToken.hasMoreTokens()) {
			String node = nodeToken.nextToken();

			if (SLASH.equals(node)) {
				buf.append(SLASH);
			} else if ("..".equals(node)) {
				buf.append("parent::node()");
			} else if (".".equals(node)) {
				buf.append("self::node()");
			} else {
				if (getAxis(node) != null) {
					buf.append(node);
				} else {
					// Any step without a known axis gets the child axis, e.g. "a/b" gives
					// "child::a/child::b".
					buf.append("child::" + node);
				}
			}
		}

		return buf.toString();
	}

	/**
	 * Returns the axis of specified step.
	 * 
	 * @param step string of details about one location step in XPath.
	 * @return specified step axis.
	 */
	public static String getAxis(String step) {
		if (step == null) {
			throw new IllegalArgumentException("step cannot be null.");
		}

		// Only text before the first "::" is checked; an unknown prefix counts as no axis.
		int index = step.indexOf("::");
		if (index != -1) {
			String axis = step.substring(0, index);
			if (isAxis(axis) == true) {
				return axis;
			}
		}

		return null;
	}

	/**
	 * Checks whether the name is an axis name.
	 * 
	 * @param axis axis Name.
	 * @return Returns true if specified axis is axis, false otherwise.
	 */
	public static boolean isAxis(String axis) {
		if (axis == null) {
			throw new IllegalArgumentException("axis cannot be null.");
		}

		for (int i = 0; i < AXIS_NAME.length; i++) {
			if (AXIS_NAME[i].equals(axis) == true) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts the node to an absolute XPath.
	 * <P>
	 * The node must be an element or attribute node.
	 * </P>
	 * 
	 * <ul>
	 * <li>An attribute node must belong to an element.</li>
	 * <li>The parent of an element must be an element or a document.</li>
	 * </ul>
	 * 
	 * @param node The node.
	 * @return absolute XPath.
	 */
	public static String getXPath(Node node) {
		if (node == null) {
			throw new IllegalArgumentException("node is null.");
		}

		if (node.getNodeType() != Node.ATTRIBUTE_NODE
				&& node.getNodeType() != Node.ELEMENT_NODE) {
			throw new IllegalArgumentException("class of node must be Attr or Element");
		}

		StringBuilder result = new StringBuilder();

		// An attribute with no owner element gives just "@name" with no leading slash.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			result.append("@");
			result.append(node.getNodeName());
			node = ((Attr) node).getOwnerElement();

			if (node == null) {
				return result.toString();
			} else {
				result.insert(0, "/");
			}
		}

		while (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
			Node parent = node.getParentNode();
			if (parent == null) {
				// A detached root element gives a relative path beginning "child::name".
				result.insert(0, node.getNodeName());
				result.insert(0, "child::");
				break;
			} else if (parent.getNodeType() == Node.ELEMENT_NODE) {
				StringBuilder sb = new StringBuilder("/child::");
				// Only elements below another element get a position predicate; the top element
				// under the document has none.
				sb.append(node.getNodeName()).append("[position()=").append(getIndex(node)).append("]");
				result.insert(0, sb.toString());
				node = node.getParentNode();
			} else if (parent.getNodeType() == Node.DOCUMENT_NODE) {
				result.insert(0, node.getNodeName());
				result.insert(0, "/child::");
				break;
			} else {
				throw new IllegalStateException("parent not null or Element or Document : " + parent);
			}
		}

		return result.toString();
	}

	/**
	 * Converts the node to an XPath.
	 * <P>
	 * Without full qualification, the "child::" axes and the predicates are left out.
	 * </P>
	 * 
	 * <ul>
	 * <li>An attribute node must belong to an element.</li>
	 * <li>The parent of an element must be an element or a document.</li>
	 * </ul>
	 * 
	 * @param node The node.
	 * @param isFullQualified True for full qualified XPath.
	 * @return XPath.
	 */
	public static String getXPath(Node node, boolean isFullQualified) {
		if (isFullQualified) {
			return getXPath(node);
		}

		String xpath = getXPath(node);
		// Removes every "child::", even where it appears inside a name.
		xpath = StringUtil.replaceAll(xpath, "child::", "");

		StringBuilder sb = new StringBuilder();
		boolean ignoreFlag = false;

		// Drops all text in brackets, e.g. "/a/b[position()=2]/@c" becomes "/a/b/@c".
		for (int i = 0; i < xpath.length(); i++) {
			char c = xpath.charAt(i);
			if (c == '[') {
				ignoreFlag = true;
			} else if (c == ']') {
				ignoreFlag = false;
			} else if (ignoreFlag == false) {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the 1-based position of the node among the same-named elements in its parent.
	 * <P>
	 * Throws IllegalStateException if the node is not found in its parent.
	 * </P>
	 * 
	 * @param node Node to get index.
	 * @return position among the same-named elements, or -1 if the node has no parent.
	 */
	private static int getIndex(Node node) {
		if (node == null) {
			throw new IllegalArgumentException("node cannot be null.");
		}

		if (node.getNodeType() != Node.ELEMENT_NODE) {
			throw new IllegalArgumentException("node can not be element node.");
		}

		// node name.
		String name = node.getNodeName();
		// parent node.
		Node parent = node.getParentNode();

		if (parent == null) {
			return -1;
		}

		// counter.
		int counter = 0;
		// child nodes.
		Node child = parent.getFirstChild();

		// The node says it has this parent, so an empty parent means the tree is inconsistent.
		if (child == null) {
			throw new IllegalStateException("Own node not exist in the parent node.");
		}

		if (child == node) {
			return counter + 1;
		}

		// Compares by node name only, so positions count same-named siblings; nodes of other types
		// are counted too if their names match.
		if (name.equals(child.getNodeName())) {
			counter++;
		}

		while ((child = child.getNextSibling()) != null) {
			if (child == node) {
				return counter + 1;
			}

			if (name.equals(child.getNodeName())) {
				counter++;
			}
		}

		throw new IllegalStateException("Own node not exist in the parent node.");
	}
}
