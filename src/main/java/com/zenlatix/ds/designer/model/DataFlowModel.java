/*
 * Wraps a script data flow as a drawable link between two components and keeps its source output
 * key, target input key, index and PSP-block flag in editable fields. The constructor's listener
 * copies each field change back into the underlying DataFlow. addContent fills the fields from the
 * DataFlow, applies the shared color and stroke, and registers the flow with its source and
 * target; disposeContent removes it again. Changing the PSP flag in a script that is not parallel
 * streaming also spreads the new value to every output flow of the same source and to both end
 * components. In a parallel streaming script the flag always reads false and cannot be set.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.extension.ExtensionUtil;
import com.zenlatix.ds.script.model.DataFlow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Data Flow Model
 *
 */
public class DataFlowModel extends RelationModel {

    /**
     * COLOR
     */
    private static final Color COLOR;

    /**
     * STROKE
     */
    private static final Stroke STROKE;

    // Use the extension's color and stroke when provided, otherwise the defaults
    static {
        Color defaultColor = Color.ORANGE;
        Color customizedColor = ExtensionUtil.getDataFlowColor();
        COLOR = (customizedColor != null ? customizedColor : defaultColor);
        // Default dashed line of width 1, drawn as 5 units on and 5 units off with butt ends and a
        // miter limit of 15.
        Stroke defaultStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                               15.0f, new float[] { 5.0f, 5.0f }, 0.0f);
        Stroke customizedStroke = ExtensionUtil.getDataFlowStroke();
        STROKE = (customizedStroke != null ? customizedStroke : defaultStroke);
    }

    /**
     * FIELD_SOURCE_OUTPUT_KEY
     */
    public static final String FIELD_SOURCE_OUTPUT_KEY = "sourceOutputKey";

    /**
     * FIELD_TARGET_INPUT_KEY
     */
    public static final String FIELD_TARGET_INPUT_KEY = "targetInputKey";

    /**
     * The field id has the same string value as KEY_INDEX, the attribute key used to store the
     * index on the DataFlow.
     */
    public static final String FIELD_INDEX = "index";

    /**
     * FIELD_IN_PSP_BLOCK
     */
    public static final String FIELD_IN_PSP_BLOCK = "inPSPBlock";

    /**
     * source OutputKey
     */
    private final StringField sourceOutputKey = addField(new StringField(FIELD_SOURCE_OUTPUT_KEY, false));

    /**
     * target InputKey
     */
    private final StringField targetInputKey = addField(new StringField(FIELD_TARGET_INPUT_KEY, false));

    /**
     * index
     */
    private final IntField index = addField(new IntField(FIELD_INDEX, false));

    /**
     * inPSPBlock
     */
    private final BooleanField inPSPBlock = addField(new BooleanField(FIELD_IN_PSP_BLOCK, false, false));

    /**
     * Constructor
     * 
     * @param dataFlow
     * @param source
     * @param target
     * @throws Exception
     */
    DataFlowModel(DataFlow dataFlow, ComponentModel source, ComponentModel target) throws Exception {
        super(dataFlow, source, target);
        // Each field change is written through to the server-side DataFlow. Any failure is caught
        // here and reported to the exception handler, so it never reaches the code that set the
        // field.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(final FieldValueChangeEvent e) {
                try {
                    if (FIELD_SOURCE_OUTPUT_KEY.equals(e.getId())) {
                        getDataFlow().setFromName(getSourceOutputKey());
                    } else if (FIELD_TARGET_INPUT_KEY.equals(e.getId())) {
                        getDataFlow().setToName(getTargetInputKey());
                    } else if (DataFlowModel.FIELD_INDEX.equals(e.getId())) {
                        getDataFlow().getAttributes().setInt(DataFlowModel.KEY_INDEX, getIndex());
                    } else if (FIELD_IN_PSP_BLOCK.equals(e.getId())) {
                        // A parallel streaming script may not turn the flag on. The exception is
                        // caught below and reported as a server model update error.
                        if (getParentScript() != null && getParentScript().isParallelStreaming() && (Boolean) e.getNewValue()) {
                            throw new IllegalStateException("Trying to set InPSP flag for a dataflow in PSP script.");
                        }
                        // With no parent script, or in a parallel streaming script, nothing is
                        // synchronized. The sibling flows are updated before the end components,
                        // so that the component check sees their new values.
                        if (getParentScript() != null && !getParentScript().isParallelStreaming()) {
                            getDataFlow().setInPSPBlock(isInPSPBlock());
                            updateSameSourceOutputDataFlowInPSPStatus();
                            updateConnectedModelInPSPStatus();
                        }
                    }
                } catch (Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });
    }

    /**
     * addContent
     */
    protected void addContent() {
        super.addContent();
        try {
            final DataFlow dataFlow = getDataFlow();
            setSourceOutputKey(dataFlow.getFromName());
            setTargetInputKey(dataFlow.getToName());
            // A flow without a stored index attribute gets index 0.
            setIndex(dataFlow.getAttributes().getInt(KEY_INDEX, 0));
            setInPSPBlock(dataFlow.isInPSPBlock());
            setColor(COLOR);
            setStroke(STROKE);
            // These calls register this flow with its end components; disposeContent unregisters
            // it in the same way.
            getSource().addOutputDataFlow(this);
            getTarget().addInputDataFlow(this);
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * disposeContent
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        getSource().removeOutputDataFlow(this);
        getTarget().removeInputDataFlow(this);
    }

    /**
     * isProcedureLink
     * 
     * @return
     */
    public boolean isProcedureLink() {
        return false;
    }

    /**
     * isStructureLink
     * 
     * @return
     */
    public boolean isStructureLink() {
        return false;
    }

    /**
     * getLayer
     * 
     * @return
     */
    public int getLayer() {
        // Fixed drawing layer used for every data flow.
        return 11;
    }

    /**
     * getDataFlow
     * 
     * @return
     */
    DataFlow getDataFlow() {
        return (DataFlow) getRelation();
    }

    /**
     * setSourceOutputKey
     * 
     * @param key
     */
    public void setSourceOutputKey(String key) {
        sourceOutputKey.setValue(key);
    }

    /**
     * getSourceOutputKey
     * 
     * @return
     */
    public String getSourceOutputKey() {
        return sourceOutputKey.getValue();
    }

    /**
     * setTargetInputKey
     * 
     * @param key
     */
    public void setTargetInputKey(String key) {
        targetInputKey.setValue(key);
    }

    /**
     * getTargetInputKey
     * 
     * @return
     */
    public String getTargetInputKey() {
        return targetInputKey.getValue();
    }

    /**
     * setIndex
     * 
     * @param index
     */

    public void setIndex(int index) {
        this.index.setValue(index);
    }

    /**
     * getIndex
     * 
     * @return
     */
    public int getIndex() {
        return index.getValue();
    }

    /**
     * setInPSPBlock
     * 
     * @param inPSPBlock
     */
    public void setInPSPBlock(boolean inPSPBlock) {
        // In a parallel streaming script, calls are ignored and the stored value stays as it was.
        if (getParentScript() != null && getParentScript().isParallelStreaming()) {
            return;
        }
        this.inPSPBlock.setValue(inPSPBlock);
    }

    /**
     * isInPSPBlock
     * 
     * @return
     */
    public boolean isInPSPBlock() {
        // A parallel streaming script always reports false, whatever value the field holds.
        if (getParentScript() != null && getParentScript().isParallelStreaming()) {
            return false;
        }
        return inPSPBlock.getValue();
    }

    /**
     * updateSameSourceOutputDataFlowInPSPStatus
     */
    private void updateSameSourceOutputDataFlowInPSPStatus() {
        boolean inPSP = isInPSPBlock();
        // The loop includes this flow itself. Each flow leaving the same source gets this flow's
        // current flag.
        for (DataFlowModel outputDataFlow : getSource().getOutputDataFlows()) {
            outputDataFlow.setInPSPBlock(inPSP);
        }
    }

    /**
     * updateConnectedModelInPSPStatus
     */
    private void updateConnectedModelInPSPStatus() {
        // Turning the flag on marks both end components. Turning it off clears a component only
        // when no remaining input or output flow of that component is still in a PSP block.
        if (isInPSPBlock()) {
            getSource().setInPSPBlock(true);
            getTarget().setInPSPBlock(true);
        } else {
            if (!getSource().hasInPSPOutputDataFlow() && !getSource().hasInPSPInputDataFlow()) {
                getSource().setInPSPBlock(false);
            }
            if (!getTarget().hasInPSPInputDataFlow() && !getTarget().hasInPSPOutputDataFlow()) {
                getTarget().setInPSPBlock(false);
            }
        }
    }

    /**
     * KEY_INDEX
     */
    public static final String KEY_INDEX = "index";
}
