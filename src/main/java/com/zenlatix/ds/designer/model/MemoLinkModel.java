/*
 * Links a memo to a process component as a drawn, non-executable link. Building one disposes the
 * memo's other output links and stores the target's server model ID on the memo. Disposing it
 * clears that ID.
 */
package com.zenlatix.ds.designer.model;

import java.awt.Color;

public class MemoLinkModel extends LinkModel implements NonExecutableLink {

    private static final Color COLOR = new Color(100, 200, 175);

    MemoLinkModel(MemoModel source, ProcessComponentModel target) throws Exception {
        super(source, target);

        // The memo's existing output links are disposed before this link is added to it at the end
        // of the constructor.
        for (LinkModel l : source.getOutputLinks()) {
            if (l != this) {
                l.dispose();
            }
        }

        setColor(COLOR);
        setDrawArrow(false);

        source.setAssociatedComponentID(target.getServerModelID());
        source.addOutputLink(this);
    }

    public boolean isProcedureLink() {
        return false;
    }

    protected void disposeContent() throws Exception {
        super.disposeContent();
        // This cast holds because the constructor only accepts a MemoModel as the source.
        MemoModel memo = (MemoModel) getSource();
        memo.setAssociatedComponentID(null);
    }

}
