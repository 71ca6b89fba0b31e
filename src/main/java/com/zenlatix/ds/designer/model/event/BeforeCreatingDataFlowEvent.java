package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

/**
 * Thrown before a data flow from a source component to a target component is created. The event
 * object itself is the script; {@link #getSource()} returns the source component of the data flow.
 */
public class BeforeCreatingDataFlowEvent extends DesignerEvent {

    private final ComponentModel source;

    private final ComponentModel target;

    public BeforeCreatingDataFlowEvent(ScriptModel script, ComponentModel source, ComponentModel target) {
        super(script);
        // Both ends are required, so getSource and getTarget never return null.
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        this.source = source;
        this.target = target;
    }

    /**
     * Overrides EventObject.getSource, so the script passed to super is not reachable through this
     * getter.
     */
    @Override
    public ComponentModel getSource() {
        return source;
    }

    public ComponentModel getTarget() {
        return target;
    }

}
