/*
 * Link from a try/catch start node to its try node.
 */
package com.zenlatix.ds.designer.model;

public class TryLinkModel extends LinkModel {

    TryLinkModel(final TryCatchStartModel source, final TryModel target) throws Exception {
        super(source, target);
    }

    protected void disposeContent() throws Exception {
        super.disposeContent();
        // Removing the link also disposes the target try node, after base cleanup.
        getTarget().dispose();
    }

}
