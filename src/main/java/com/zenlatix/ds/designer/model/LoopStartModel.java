/*
 * Designer-side base model for the start node of a loop. It holds log settings as editable fields
 * and mirrors some of them onto the server-side loop component. The constructor tags that
 * component with the subclass's loop type, copies its log flags and level into the fields, and
 * registers a listener that writes later changes back. The static factory reads the stored type
 * back, builds the matching start subclass and its end model, and places the end at the start's
 * end-point location. The loop flow passed in is the relation that setTarget re-associates and
 * that disposal removes from the script.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.model.ConditionalLoopFlow;
import com.zenlatix.ds.script.model.ForeachDataProcessingCallComponent;
import com.zenlatix.ds.script.model.LoopComponent;
import com.zenlatix.ds.script.model.LoopFlow;

import java.awt.Point;

public abstract class LoopStartModel extends ControlComponentStartModel {

    /**
     * Sentinel for no bound on the logged iteration index; it is also the default start index.
     */
    public static final int LOG_INDEX_UNLIMITED = -1;

    public static final int DEFAULT_LOG_START_INDEX = LOG_INDEX_UNLIMITED;

    public static final int DEFAULT_LOG_END_INDEX = 100;

    public static final String FIELD_CHANGE_LOG_CONFIG = "changeLogConfig";

    public static final String FIELD_OUTPUT_LOG = "outputXmlLog";

    public static final String FIELD_LOG_LEVEL = "logLevel";

    private static final String FIELD_LOG_START_INDEX = "logStartIndex";

    private static final String FIELD_LOG_END_INDEX = "logEndIndex";

    /**
     * Both index fields start from the class defaults; the constructor reads no server value into
     * them.
     */
    private final IntField logStartIndex = addField(new IntField(FIELD_LOG_START_INDEX,
                DEFAULT_LOG_START_INDEX, false));

    private final IntField logEndIndex = addField(new IntField(FIELD_LOG_END_INDEX,
                DEFAULT_LOG_END_INDEX, false));

    private final BooleanField changeLogConfig = addField(
                new BooleanField(FIELD_CHANGE_LOG_CONFIG, false));

    /**
     * Defaults to true until the constructor overwrites it with the server component's value.
     */
    private final BooleanField outputLog = addField(new BooleanField(FIELD_OUTPUT_LOG, true));

    private final StringField logLevel = addField(new StringField(FIELD_LOG_LEVEL));

    /**
     * Attribute key holding the loop type on the server component; toLoopStartModel reads it back
     * to choose which subclass to rebuild.
     */
    private static final String KEY_LOOP_TYPE = "loopType";

    static final String VALUE_CONDITIONAL_LOOP = "conditional";

    static final String VALUE_SIMPLE_LOOP = "simple";

    static final String VALUE_FOREACH_LOOP = "foreach";

    private final LoopFlow loopFlow;

    LoopStartModel(LoopComponent serverModel, LoopFlow loopFlow, String loopType)
                throws Exception {
        super(serverModel);
        // Records the loop type so that a later reload through toLoopStartModel recreates the same
        // subclass.
        serverModel.getAttributes().setString(KEY_LOOP_TYPE, loopType);
        Assert.notNull(loopFlow, "LoopFlow");
        this.loopFlow = loopFlow;

        // Server values are copied in before the listener below is registered, so these initial
        // sets are not echoed back to the server component.
        setChangeLogConfig(serverModel.isChangeLogConfig());
        setOutputLog(serverModel.isOutputLog());
        setLogLevel(serverModel.getLogLevel());

        // Only the three fields tested here are pushed to the LoopComponent; changes to other
        // fields, such as the log indexes, pass through without effect.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    LoopComponent loop = (LoopComponent) getProcessComponent();
                    if (FIELD_CHANGE_LOG_CONFIG.equals(e.getId())) {
                        loop.setChangeLogConfig(isChangeLogConfig());
                    } else if (FIELD_OUTPUT_LOG.equals(e.getId())) {
                        loop.setOutputLog(isOutputLog());
                    } else if (FIELD_LOG_LEVEL.equals(e.getId())) {
                        loop.setLogLevel(getLogLevel());
                    }
                } catch (Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE);
                }
            }
        });
    }

    @Override
    protected void disposeContent() throws Exception {
        // The flow relation is removed from the script only while a parent project exists and is
        // not closing.
        if (getParentProject() != null && !getParentProject().isClosing()) {
            getParentScript().getScript().removeRelation(loopFlow);
        }
        super.disposeContent();
    }

    public void setLogStartIndex(int startIndex) {
        logStartIndex.setValue(startIndex);
    }

    public int getLogStartIndex() {
        return logStartIndex.getValue();
    }

    public void setLogEndIndex(int EndIndex) {
        logEndIndex.setValue(EndIndex);
    }

    public int getLogEndIndex() {
        return logEndIndex.getValue();
    }

    public LoopEndModel getAssociatedLoopEnd() {
        return (LoopEndModel) getAssociatedEnd();
    }

    public void setChangeLogConfig(boolean changeLogConfig) {
        this.changeLogConfig.setValue(changeLogConfig);
    }

    public boolean isChangeLogConfig() {
        return changeLogConfig.getValue();
    }

    public void setOutputLog(boolean outputLog) {
        this.outputLog.setValue(outputLog);
    }

    public boolean isOutputLog() {
        return outputLog.getValue();
    }

    public void setLogLevel(String logLevel) {
        this.logLevel.setValue(logLevel);
    }

    public String getLogLevel() {
        return logLevel.getValue();
    }

    LoopFlow getLoopFlow() {
        return loopFlow;
    }

    /**
     * Rebinds the flow by first dissociating it, then attaching it either to this start's
     * component alone when target is null or from this component to the target's component.
     */
    void setTarget(ProcessComponentModel target) throws Exception {
        loopFlow.dissociate();
        if (target == null) {
            loopFlow.associate(getProcessComponent());
        } else {
            loopFlow.associate(getProcessComponent(), target.getProcessComponent());
        }
    }

    /**
     * Chooses the subclass from the stored loop type. A missing or empty type gives a simple loop;
     * "simple", "conditional" and "foreach" map to their own subclasses; any other value throws
     * IllegalArgumentException.
     */
    static LoopStartModel toLoopStartModel(ProjectModel project, ScriptModel script,
                LoopComponent serverModel, LoopFlow loopFlow) throws Exception {
        Assert.notNull(serverModel, "ServerModel");
        String loopType = serverModel.getAttributes().getString(KEY_LOOP_TYPE);
        // Untyped loops are built as simple loops, and unlike the typed branches they also fill in
        // an unset end point.
        if (loopType == null || loopType.equals("")) {
            SimpleLoopStartModel loopStart = new SimpleLoopStartModel(
                        serverModel, (ConditionalLoopFlow) loopFlow);
            SimpleLoopEndModel loopEnd = new SimpleLoopEndModel();
            Point endPoint = loopStart.getEndPointLocation();
            // An end point of (0,0) counts as unset and is replaced by one 160 units to the right
            // of the start; for example, a start at (40, 100) gives (200, 100). The new point is
            // also written back to the start.
            if (new Point(0, 0).equals(endPoint)) {
                Point startPoint = loopStart.getLocation();
                endPoint = new Point(
                            startPoint.x + 160, startPoint.y);
                loopStart.setEndPointLocation(endPoint);
            }
            loopEnd.setLocation(endPoint);
            loopStart.setAssociatedEnd(loopEnd);
            return loopStart;
        } else if (VALUE_SIMPLE_LOOP.equals(loopType)) {
            SimpleLoopStartModel loopStart = new SimpleLoopStartModel(
                        serverModel, (ConditionalLoopFlow) loopFlow);
            SimpleLoopEndModel loopEnd = new SimpleLoopEndModel();
            loopStart.setAssociatedEnd(loopEnd);
            // Typed loops use the stored end point as it is, with no (0,0) check.
            loopEnd.setLocation(loopStart.getEndPointLocation());
            return loopStart;
        } else if (VALUE_CONDITIONAL_LOOP.equals(loopType)) {
            // The configurator and the conditional start receive the same flow object, so
            // conditions configured through one are seen by the other.
            ConditionConfigurator configurator = new ConditionConfigurator(script, (ConditionalLoopFlow)loopFlow);
            ConditionalLoopStartModel loopStart = new ConditionalLoopStartModel(script, serverModel,
                (ConditionalLoopFlow) loopFlow, configurator);
            ConditionalLoopEndModel loopEnd = new ConditionalLoopEndModel();
            loopStart.setAssociatedEnd(loopEnd);
            loopEnd.setLocation(loopStart.getEndPointLocation());
            return loopStart;
        } else if (VALUE_FOREACH_LOOP.equals(loopType)) {
            // Only this branch casts the server component to the foreach subtype and passes the
            // flow without casting it to ConditionalLoopFlow.
            ForeachLoopStartModel loopStart = new ForeachLoopStartModel(
                        project, (ForeachDataProcessingCallComponent) serverModel, loopFlow);
            ForeachLoopEndModel loopEnd = new ForeachLoopEndModel();
            loopStart.setAssociatedEnd(loopEnd);
            loopEnd.setLocation(loopStart.getEndPointLocation());
            return loopStart;
        }
        throw new IllegalArgumentException("Unsupported loop type. loopType=" + loopType);
    }
}
