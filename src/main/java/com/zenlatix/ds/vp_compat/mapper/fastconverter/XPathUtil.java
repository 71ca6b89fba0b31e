/*
 * Evaluates a small subset of XPath over DOM nodes without an XPath engine. A path is split on
 * slashes into steps: '.', '..', an element name with an optional 1-based position such as
 * item[2], or the form *[name()='q'][n]. seekNodesByXPath keeps every match at each step, while
 * seekTextByXPath follows only one node per step and reads text() or an @attribute at the end.
 * parseStep turns each step into a name and a position, and getElements supplies the element
 * children that steps are matched against.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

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

    private final static class StepInfo {
        private final String qName;
        /**
         * 1-based index among same-name siblings, or -1 when the step has no bracket.
         */
        private final int position;

        public StepInfo(String name, int position) {
            this.qName = name;
            this.position = position;
        }

        public String getQName() {
            return qName;
        }

        /**
         * position getter position=-1 is none.
         * 
         * @return position
         */
        public int getPosition() {
            return position;
        }
    }

    private static final String nameExpressionStart = "*[name()='";
    private static final String nameExpressionEnd = "']";

    static Node[] seekNodesByXPath(Node current, String xpath) {

        List<Node> currents = new ArrayList<Node>();
        currents.add(current);

        // StringUtils.split drops empty tokens, so a leading slash or '//' adds no step. '/a//b'
        // walks the same as 'a/b' relative to current, and an empty path returns just current.
        String[] paths = StringUtils.split(xpath, "/");
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            List<Node> nextCurrents = new ArrayList<Node>();
            for (Iterator it = currents.iterator(); it.hasNext();) {
                current = (Node) it.next();
                if (".".equals(path)) {
                    nextCurrents.add(current);
                } else if ("..".equals(path)) {
                    nextCurrents.add(current.getParentNode());
                } else {
                    nextCurrents.addAll(seekNodesByStep(current, path));
                }
            }
            currents = nextCurrents;
        }

        return currents.toArray(new Node[currents.size()]);
    }

    static String seekAllTextByXPath(Node current, String xpath) {
        Node[] nodes = seekNodesByXPath(current, xpath);
        StringBuffer buffer = new StringBuffer();
        for (Node node : nodes) {
            appendText(node, buffer);
        }

        return buffer.toString();
    }

    static String seekTextByXPath(Node current, String xpath) {
        String[] paths = StringUtils.split(xpath, "/");

        // 候補を取得
        for (int i = 0; i < paths.length - 1; i++) {
            String path = paths[i];
            if (".".equals(path)) {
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
        // Collects only the text that comes before the first element child. For
        // <a>x<!--c-->y<b/>z</a> the result is 'xy': the comment contributes an empty string and
        // the loop stops at b.
        if (lastPath.equals("text()")) {
            StringBuilder buffer = new StringBuilder();
            for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    buffer.append(getText(child));
                } else {
                    break;
                }
            }
            return buffer.toString();
        } else if (lastPath.startsWith("@")) {
            StepInfo info = parseStep(lastPath.substring(1));
            String qName = info.getQName();

            NamedNodeMap nodeMap = current.getAttributes();
            int length = nodeMap.getLength();
            for (int i = 0; i < length; i++) {
                Attr attr = (Attr) nodeMap.item(i);
                if (attr.getNodeName().equals(qName)) {
                    return attr.getNodeValue();
                }
            }
        }

        // Any other last step, such as the b in 'a/b', is not read as an element, so it yields an
        // empty string.
        return "";
    }

    /**
     * xpathの末尾のステップの繰り返し位置を取得する
     * 
     * @param xpath xpath
     * @return 繰り返し位置 見つからない場合は1を返す
     */
    static int getFirstPosition(String xpath) {
        String[] paths = StringUtils.split(xpath, "/");
        if (paths.length == 0) {
            return 1;
        }

        // 'a/b[3]' gives 3, while 'a/b' and an empty path give 1.
        int position = parseStep(paths[paths.length - 1]).getPosition();
        return (position == -1) ? 1 : position;
    }

    /**
     * Depth-first: the node's own text comes first, then each child's in order, so all descendant
     * text is appended in document order.
     */
    private static void appendText(Node node, StringBuffer buffer) {
        buffer.append(getText(node));
        NodeList children = node.getChildNodes();
        for (int i = 0, length = children.getLength(); i < length; i++) {
            Node child = children.item(i);
            appendText(child, buffer);
        }
    }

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
     * Counts the position down across same-name children. For b[2] over children b, c, b, the
     * first b lowers it to 1 and the second b is taken. A position of -1 takes every b, and a
     * position larger than the number of matches yields an empty list.
     */
    private static List<Node> seekNodesByStep(Node current, String step) {
        StepInfo info = parseStep(step);
        String qName = info.getQName();
        int position = info.getPosition();
        List<Node> result = new ArrayList<Node>();
        for (Element child : getElements(current)) {
            if (child.getTagName().equals(qName)) {
                if (position == -1) {
                    result.add(child);
                } else if (position == 1) {
                    result.add(child);
                    break;
                } else {
                    position -= 1;
                }
            }
        }

        return result;
    }

    /**
     * Uses the same counting as seekNodesByStep but returns only the chosen child, or null when
     * there are too few matches.
     */
    private static Node seekNodeByStep(Node current, String step) {
        StepInfo info = parseStep(step);
        String qName = info.getQName();
        int position = info.getPosition();
        for (Element child : getElements(current)) {
            if (child.getNodeName().equals(qName)) {
                if ((position == -1) || (position == 1)) {
                    return child;
                }
                position -= 1;
            }
        }

        return null;
    }

    /**
     * Returns only element children, in order. A null node gives an empty array, so a failed
     * earlier step propagates as no match instead of throwing.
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
     * ステップをパースする。
     * 
     * @param step xpath1.0の書き方で書いたもの。 例：book[1] *[name()='qName'][3]
     * @return 要素名と位置
     */
    private static StepInfo parseStep(String step) {
        // '*[name()='ns:b'][3]' gives ns:b and 3, 'book[2]' gives book and 2, and 'book' gives
        // book and -1. A non-numeric bracket makes Integer.parseInt throw NumberFormatException.
        final String qName;
        int position;

        if (step.startsWith(nameExpressionStart)) {
            int i = step.indexOf(nameExpressionEnd);
            qName = step.substring(nameExpressionStart.length(), i);
            step = step.substring(i + nameExpressionEnd.length());
            if (step.indexOf("[") == -1) {
                position = -1;
            } else {
                position = Integer.parseInt(step.substring(step.indexOf("[") + 1, step.indexOf("]")));
            }
        } else if (step.indexOf("[") == -1) {
            position = -1;
            qName = step;
        } else {
            position = Integer.parseInt(step.substring(step.indexOf("[") + 1, step.indexOf("]")));
            qName = step.substring(0, step.indexOf("["));
        }

        return new StepInfo(qName, position);
    }
}
