/*
 * Link from a condition to the first process component of its branch; removing it resets the
 * condition's branch flow to point at the branch start's process component.
 */
package com.zenlatix.ds.designer.model;

public class BranchFlowStartModel extends LinkModel {

    BranchFlowStartModel(ConditionModel source, ProcessComponentModel target)
            throws Exception {
        super(source, target);
    }

    /**
     * The parent teardown runs first, and only then is the branch flow dissociated and
     * re-associated with the branch start's process component, so the condition stays linked to
     * the block after this link goes away.
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        // targetRelationID을 모두 지워버리고, Start/End 안에 만들어진 Flow의 Targets을 갖는다. 
        getConditionModel().getBranchFlow().dissociate();
        getConditionModel().getBranchFlow().associate(
                getConditionModel().getBranchStart().getProcessComponent());
    }

    ConditionModel getConditionModel() {
        return (ConditionModel) getSource();
    }
}
