/*
 * Partitions the input nodes by the string value of a key expression and runs the inherited loop
 * body once per group instead of once per node. Each node is first made the current input so the
 * key is evaluated against it. Nodes sharing a key are then appended under one "element" wrapper
 * in a fresh DOM document. Each wrapper in turn becomes the current input for
 * executeBasedOnCurrent.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class GroupingXMLElementLoop extends XMLElementLoop {
    private final IExpression condition;

    public GroupingXMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent, String[] arguments) {
        // The first argument goes to the base loop; the second is the grouping key expression.
        super(context, outputSchemaElement, parent, arguments[0]);
        condition = Parser.parseExpression(context, arguments[1]);
    }

    @Override
    protected void executeImpl(Node[] nodes) throws Exception {
        // With no nodes no group forms, and the body is never run.
        final List<GroupData> groups = new ArrayList<GroupData>();
        for (Node node : nodes) {
            setCurrentInput((Element) node);
            // Groups keep first-seen order, so keys A, B, A give group A with nodes 1 and 3, then
            // group B with node 2.
            final String name = condition.getStringValue();
            GroupData groupData = null;
            for (GroupData exist : groups) {
                if (name.equals(exist.name)) {
                    groupData = exist;
                }
            }
            if (null == groupData) {
                groupData = new GroupData(name);
                groups.add(groupData);
            }
            groupData.nodeList.add(node);
        }
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        final DocumentBuilder db = dbf.newDocumentBuilder();
        final Document document = db.newDocument();
        for (GroupData groupData : groups) {
            final Element element = document.createElement("element");
            for (Iterator i = groupData.nodeList.iterator(); i.hasNext();) {
                DataSpider.append(element, (Element) i.next());
            }
            // The wrapper must be set as current input before executeBasedOnCurrent, or the body
            // would see the last node used for keying.
            setCurrentInput(element);
            executeBasedOnCurrent();
        }
    }

    private static class GroupData {
        final String name;
        List nodeList = new ArrayList();

        GroupData(String name) {
            this.name = name;
        }
    }
}
