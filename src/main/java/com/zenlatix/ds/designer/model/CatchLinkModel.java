/*
 * Link from a try-catch start to one of its catch blocks.
 */
package com.zenlatix.ds.designer.model;

public class CatchLinkModel extends LinkModel {
    CatchLinkModel(TryCatchStartModel tryCatchStart, CatchModel catchModel)
            throws Exception {
        super(tryCatchStart, catchModel);
    }

    /**
     * Disposing the link also disposes its target catch model, so the catch goes away together
     * with its link.
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        getTarget().dispose();
    }
}
