/*
 * Evaluates a small XPath subset over DOM nodes by splitting the path on slashes and walking child
 * elements one step at a time. A step is ".", "..", a tag name or *[name()='q'], and a name step
 * may be followed by a numeric [n] position. seekTextByXPath also accepts a final text() or @name
 * step. StringUtils.split drops empty tokens, so a leading slash or "//" acts as a single
 * separator and every path is relative to the starting node.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

final class XPathUtil {

    private static final String nameExpressionStart = "*[name()='";
    private static final String nameExpressionEnd = "']";

    /**
     * Keeps every node reached by each step, so results can repeat: from <r><a/><a/></r>, "a/.."
     * gives [r, r]. An empty path returns just the start node.
     */
    static Node[] seekNodesByXPath(Node current, String xpath) {
        List<Node> currents = new ArrayList<Node>();
        currents.add(current);
        String[] paths = StringUtils.split(xpath, "/");
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            List<Node> nextCurrents = new ArrayList<Node>();
            for (Iterator it = currents.iterator(); it.hasNext(); ) {
                current = (Node) it.next();
                if (".".equals(path)) {
                    nextCurrents.add(current);
                } else if ("..".equals(path)) {
                    // A missing parent enters the list as null, and a following name step finds no
                    // children for it.
                    nextCurrents.add(current.getParentNode());
                } else {
                    nextCurrents.addAll(seekNodesByStep(current, path));
                }
            }
            currents = nextCurrents;
        }
        return currents.toArray(new Node[currents.size()]);
    }

    /**
     * Concatenates, in document order, the text of every selected node and of all its descendants.
     */
    static String seekAllTextByXPath(Node current, String xpath) {
        Node[] nodes = seekNodesByXPath(current, xpath);
        StringBuffer buffer = new StringBuffer();
        for (Node node : nodes) {
            appendText(node, buffer);
        }
        return buffer.toString();
    }

    /**
     * Follows only the first match at each step, unlike seekNodesByXPath. The last step must be
     * text() or an attribute, otherwise the result is empty; it is also empty when a step finds
     * nothing.
     */
    static String seekTextByXPath(Node current, String xpath) {
        String[] paths = StringUtils.split(xpath, "/");
        for (int i = 0; i < paths.length - 1; i++) {
            String path = paths[i];
            if (".".equals(path)) {
                // "." keeps the current node
            } else if ("..".equals(path)) {
                current = current.getParentNode();
            } else {
                current = seekNodeByStep(current, path);
            }
        }
        if (current == null) {
            return "";
        }
        String lastPath = paths[paths.length - 1];
        // Only text before the first child element counts: for <a>x<b/>y</a>, "a/text()" from its
        // parent gives "x".
        if (lastPath.equals("text()")) {
            StringBuilder buffer = new StringBuilder();
            for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    break;
                }
                buffer.append(getText(child));
            }
            return buffer.toString();
        } else if (lastPath.startsWith("@")) {
            StepInfo info = parseStep(lastPath.substring(1));
            String qName = info.getQName();
            NamedNodeMap nodeMap = current.getAttributes();
            for (int i = 0, length = nodeMap.getLength(); i < length; i++) {
                Attr attr = (Attr) nodeMap.item(i);
                if (attr.getNodeName().equals(qName)) {
                    return attr.getNodeValue();
                }
            }
        }
        return "";
    }

    /**
     * Returns the position from the last step, or 1 when there is none: "a/b[3]" gives 3, while
     * "a/b" and "" give 1.
     */
    static int getFirstPosition(String xpath) {
        String[] paths = StringUtils.split(xpath, "/");
        if (paths.length == 0) {
            return 1;
        }
        int position = parseStep(paths[paths.length - 1]).getPosition();
        if (position == -1) {
            return 1;
        }
        return position;
    }

    private static void appendText(Node node, StringBuffer buffer) {
        buffer.append(getText(node));
        NodeList children = node.getChildNodes();
        for (int i = 0, length = children.getLength(); i < length; i++) {
            Node child = children.item(i);
            appendText(child, buffer);
        }
    }

    /**
     * Text, CDATA and entity reference nodes give their text, and any other node type gives an
     * empty string.
     */
    private static String getText(Node node) {
        switch (node.getNodeType()) {
            case Node.CDATA_SECTION_NODE:
                return ((Text) node).getNodeValue();
            case Node.TEXT_NODE:
                return ((Text) node).getNodeValue();
            case Node.ENTITY_REFERENCE_NODE:
                return ((EntityReference) node).getTextContent();
            default:
                return "";
        }
    }

    /**
     * Without a position every matching child is returned. With [n], the counter drops once per
     * earlier match, so "a[2]" over three a children returns only the second, and "a[5]" returns
     * nothing.
     */
    private static List<Node> seekNodesByStep(Node current, String step) {
        StepInfo info = parseStep(step);
        String qName = info.getQName();
        int position = info.getPosition();

        List<Node> result = new ArrayList<Node>();
        Element[] children = getElements(current);
        for (Element child : children) {
            if (child.getTagName().equals(qName)) {
                if (position == -1) {
                    result.add(child);
                } else if (position == 1) {
                    result.add(child);
                    break;
                } else {
                    position--;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same matching as seekNodesByStep but returns a single element, or null when fewer
     * than n children match.
     */
    private static Node seekNodeByStep(Node current, String step) {
        StepInfo info = parseStep(step);
        String qName = info.getQName();
        int position = info.getPosition();

        Element[] children = getElements(current);
        for (Element child : children) {
            if (child.getNodeName().equals(qName)) {
                if (position == -1) {
                    return child;
                } else if (position == 1) {
                    return child;
                } else {
                    position--;
                }
            }
        }
        return null;
    }

    /**
     * A null node gives no children, which lets later steps run after a failed lookup.
     */
    private static Element[] getElements(Node node) {
        if (node == null) {
            return new Element[0];
        }
        List<Element> r = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                r.add((Element) child);
            }
        }
        return r.toArray(new Element[0]);
    }

    /**
     * Examples: "item" gives ("item", -1), "item[2]" gives ("item", 2) and
     * "*[name()='ns:item'][3]" gives ("ns:item", 3). A non-numeric position throws
     * NumberFormatException.
     */
    private static StepInfo parseStep(String step) {
        int position = -1;
        String qName;
        if (step.startsWith(nameExpressionStart)) {
            int i = step.indexOf(nameExpressionEnd);
            qName = step.substring(nameExpressionStart.length(), i);
            step = step.substring(i + nameExpressionEnd.length());
            if (step.indexOf("[") != -1) {
                position = Integer.parseInt(step.substring(step.indexOf("[") + 1, step.indexOf("]")));
            }
        } else if (step.indexOf("[") != -1) {
            position = Integer.parseInt(step.substring(step.indexOf("[") + 1, step.indexOf("]")));
            qName = step.substring(0, step.indexOf("["));
        } else {
            qName = step;
        }
        return new StepInfo(qName, position);
    }

    /**
     * A parsed step: the qualified name to match and a 1-based position, which is -1 when the step
     * has none.
     */
    private final static class StepInfo {

        private final String qName;
        private final int position;

        public StepInfo(String name, int position) {
            this.qName = name;
            this.position = position;
        }

        public String getQName() {
            return qName;
        }

        public int getPosition() {
            return position;
        }
    }

}
