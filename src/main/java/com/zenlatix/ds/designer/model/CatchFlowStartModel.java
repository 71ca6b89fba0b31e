/*
 * Link from a catch block to the first process component that the catch runs.
 */
package com.zenlatix.ds.designer.model;

public class CatchFlowStartModel extends LinkModel {

    CatchFlowStartModel(CatchModel source, ProcessComponentModel target)
            throws Exception {
        super(source, target);
    }

    /**
     * After the parent teardown, the catch flow is cleared and re-associated with the try-catch
     * start's process component, in the same way the branch flow is handled for conditions.
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        getCatchModel().getCatchFlow().dissociate();
        getCatchModel().getCatchFlow().associate(
                getCatchModel().getTryCatchStart().getProcessComponent());

    }

    CatchModel getCatchModel() {
        return (CatchModel) getSource();
    }

}
