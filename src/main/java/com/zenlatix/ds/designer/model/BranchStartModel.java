/*
 * Opening node of a branch block: it owns the conditions and the else flow that fan out from it as
 * output links. New conditions are built through ComponentModelFactory with an index from
 * NumberedControlLogicModel and a name that is unique within the parent script. The lookups walk
 * the output links on every call instead of keeping a separate list, so they reflect the links as
 * they stand at that moment.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.BranchComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class BranchStartModel extends ControlComponentStartModel {

    public static final String LABEL = Messages
            .getString("BranchStartModel.Label"); //$NON-NLS-1$

    public static final String OPERATION_LABEL = Messages
            .getString("BranchStartModel.OperationLabel"); //$NON-NLS-1$

    public static final String BASE_NAME = Messages
            .getString("BranchStartModel.BaseName"); //$NON-NLS-1$

    public static final String HELP_CONTENT_ID = "adapter.basic.condition"; //$NON-NLS-1$

    BranchStartModel(BranchComponent serverModel) throws Exception {
        super(serverModel);
    }

    public String getLabel() {
        return LABEL;
    }

    public String getBaseName() {
        return BASE_NAME;
    }

    public boolean isMultipleOutputSupported() {
        return true;
    }

    public Icon getFoldedIcon() {
        return ResourceManager.getImageIcon("BranchModel.png"); //$NON-NLS-1$
    }

    public boolean canCreateInputFlow(ComponentModel source) {
        return true;
    }

    public boolean canCreateOutputFlow(ComponentModel target) {
        return true;
    }

    public BranchEndModel getAssociatedBranchEnd() {
        return (BranchEndModel) getAssociatedEnd();
    }

    /**
     * Asks a NamingManager seeded with all names already defined in the parent script for a new
     * name based on ConditionModel.BASE_NAME, so the new condition does not clash with an existing
     * name.
     */
    public ConditionModel createCondition() throws Exception {
        return createCondition(new NamingManager(
                getParentScript().getAllDefinedNames())
                .newName(ConditionModel.BASE_NAME));
    }

    /**
     * The index comes from NumberedControlLogicModel.getNewIndex for this start, and the name is
     * set only after the factory has returned the condition.
     */
    public ConditionModel createCondition(String name) throws Exception {
        ConditionModel condition = ComponentModelFactory.createCondition(
                getParentScript(), this, NumberedControlLogicModel
                        .getNewIndex(this));
        condition.setName(name);
        return condition;
    }

    /**
     * Keeps the target condition of each ConditionLinkModel output link, in link order; other
     * output links such as the else flow are skipped, and a branch with no conditions gives an
     * empty array.
     */
    public ConditionModel[] getConditions() {
        List conditionList = new ArrayList();
        for (LinkModel link : getOutputLinks()) {
            if (link instanceof ConditionLinkModel) {
                ConditionLinkModel conditionLink = (ConditionLinkModel) link;
                ConditionModel condition = conditionLink.getTargetCondition();
                conditionList.add(condition);
            }
        }
        return (ConditionModel[]) conditionList
                .toArray(new ConditionModel[0]);
    }

    /**
     * Script의 Component 변환에 의해 ConditionModel의 이름이 변경될 경우 OutputCondition을 찾기 위해서
     * 이 method를 사용해야 한다. 
     */
    public ConditionModel getConditionByID(String serverRelationID) {
        for (LinkModel link : getOutputLinks()) {
            if (link instanceof ConditionLinkModel) {
                ConditionLinkModel conditionLink = (ConditionLinkModel) link;
                ConditionModel condition = conditionLink.getTargetCondition();
                // Matches on the ID of the condition's branch flow rather than on the condition's
                // name.
                if (condition.getBranchFlow().getID().equals(serverRelationID)) {
                    return condition;
                }
            }
        }
        // No condition's branch flow carries this ID.
        return null;
    }

    /**
     * Returns the first output link that is an ElseFlowModel, or null when the branch has no else
     * flow.
     */
    public ElseFlowModel getElseFlow() {
        for (LinkModel outputLink : getOutputLinks()) {
            if (outputLink instanceof ElseFlowModel) {
                return (ElseFlowModel) outputLink;
            }
        }
        return null;
    }

    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
}
