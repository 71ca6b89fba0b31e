/*
 * Reports that a data flow is about to be created in a script between two components.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class DataFlowCreatingEvent extends DesignerEvent {

    /**
     * Both ends go through Assert.notNull checks in the constructor before they are stored.
     */
    private final ComponentModel source, target;

    public DataFlowCreatingEvent(ScriptModel script, ComponentModel source, ComponentModel target) {
        super(script);
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        this.source = source;
        this.target = target;
    }

    /**
     * Returns the source component rather than the script that was passed to the superclass as the
     * event source.
     */
    @Override
    public ComponentModel getSource() {
        return this.source;
    }

    public ComponentModel getTarget() {
        return target;
    }
}
