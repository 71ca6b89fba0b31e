/*
 * Reports that a data flow was created in a script, keeping the script as source and the flow
 * alongside it.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class DataFlowCreatedEvent extends DesignerEvent {

    private final DataFlowModel dataFlow;

    public DataFlowCreatedEvent(ScriptModel script, DataFlowModel dataFlow) {
        super(script);
        // A null data flow is passed to Assert.notNull before it is stored.
        Assert.notNull(dataFlow, "DataFlow");
        this.dataFlow = dataFlow;
    }

    public DataFlowModel getDataFlowModel() {
        return this.dataFlow;
    }
}
