package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * gruop of nodes<br>
 * Use for building GUI
 * 
 * <br>
 * <b>Json Format</b>
 * 
 * <pre>
 *       "repeat" : RepeatConstraint&#91;&#93;,
 *       "relative" : int,
 *       "parameters" : {
 *          DataProcessingParam&#91;&#93;
 *       },
 *       "nodes" : {
 *          NodeConstraint&#91;&#93;
 *       }
 * </pre>
 * 
 * @see com.zenlatix.ds.common.spi.constraint.NodeConstraint NodeConstraint
 * @see com.zenlatix.ds.common.spi.constraint.RepeatConstraint RepeatConstraint
 * @see com.zenlatix.ds.common.spi.constraint.DataProcessingParam DataProcessingParam
 */
public class GroupedNode extends NodeConstraint {

    private static final long serialVersionUID = -3927814289787313863L;

    /**
     * setting of the match ALl/Any/N <br>
     * equals the N value is zero
     */
    public static final int RELATIVE_ANY = 0;

    /**
     * Raw list; only non-null NodeConstraint objects enter it, through addNode.
     */
    private final List nodes = new ArrayList();

    /**
     * Zero unless set, which equals RELATIVE_ANY.
     */
    private int relative;

    public GroupedNode() {}

    public GroupedNode(final NodeConstraint[] _nodes, final int _repeat) {
        // A null array throws, and so does any null element, because every element passes through
        // addNode.
        Assert.notNull(_nodes, "Nodes");

        for (int i = 0; i < _nodes.length; i++) {
            addNode(_nodes[i]);
        }

        setRepeat(_repeat);
    }

    public NodeConstraint[] getNodes() {

        // Returns a new array each time, so changing it does not touch the group.
        return (NodeConstraint[]) nodes.toArray(new NodeConstraint[0]);
    }

    public void addNode(NodeConstraint _node) {
        Assert.notNull(_node, "Node");

        nodes.add(_node);
    }
}
