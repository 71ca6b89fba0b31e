/*
 * Splits the selected nodes into groups keyed by the string value of a condition expression, then
 * runs the loop body once per group. Each node is made the current input before the condition is
 * read, so the key reflects that node. Groups keep the order in which their keys first appear, and
 * nodes keep input order within a group. For each group, its nodes are appended under a new
 * "element" wrapper in one namespace-aware DOM document. That wrapper becomes the current input
 * for executeBasedOnCurrent.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class GroupingXMLElementLoop extends XMLElementLoop {

    /**
     * Holds one group key and the nodes collected for it, in arrival order.
     */
    private static class GroupData {
        final String name;
        List nodeList = new ArrayList();

        GroupData(final String name) {
            this.name = name;
        }
    }

    private final IExpression condition;

    public GroupingXMLElementLoop(final Context context,
            final Element outputSchemaElement, final XMLElementOutput parent,
            final String[] arguments) {
        // arguments[0] goes to the superclass, and arguments[1] is parsed as the grouping key
        // expression.
        super(context, outputSchemaElement, parent, arguments[0]);
        this.condition = Parser.parseExpression(context, arguments[1]);
    }

    @Override
    protected void executeImpl(final Node[] nodes) throws Exception {
        /* grouping */
        final List/* <GroupData> */groups = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            // Every node must be an Element, or the cast throws ClassCastException.
            this.setCurrentInput((Element) nodes[i]);

            // The key must be non-null, because it is the receiver of equals below.
            final String name = this.condition.getStringValue();
            GroupData groupData = null;
            // This is a linear scan with no early exit. Keys are added only when no match is
            // found, so at most one group matches, and the total cost grows with nodes times
            // groups.
            for (final Iterator iter = groups.iterator(); iter.hasNext();) {
                final GroupData existing = (GroupData) iter.next();
                if (name.equals(existing.name)) {
                    groupData = existing;
                }
            }
            if (groupData == null) {
                groupData = new GroupData(name);
                groups.add(groupData);
            }
            groupData.nodeList.add(nodes[i]);
        }
        /* execute each group */
        final DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        // A single document owns every group wrapper created below.
        dbf.setNamespaceAware(true);
        final DocumentBuilder db = dbf.newDocumentBuilder();
        final Document doc = db.newDocument();

        final Iterator iter = groups.iterator();
        while (iter.hasNext()) {
            // An iteration separator is logged before each group is executed.
            LogUtil.addIterationSeparator(this.getContext().log());

            final GroupData groupData = (GroupData) iter.next();
            final Element in = doc.createElement("element");
            for (final Iterator j = groupData.nodeList.iterator(); j.hasNext();) {
                // Each grouped node is added under the wrapper through DataSpider.append, in the
                // order it was collected.
                DataSpider.append(in, (Element) j.next());
            }
            this.setCurrentInput(in);
            this.executeBasedOnCurrent();
        }
    }

}
