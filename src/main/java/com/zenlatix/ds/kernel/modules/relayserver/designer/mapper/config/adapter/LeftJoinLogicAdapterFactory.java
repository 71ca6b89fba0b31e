/*
 * Gives the left-join icon an empty LogicIconConstraintDefinition, so it has no settings fields.
 * getAdapter ignores obj and returns null for any other adapter class.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.LeftJoinIcon;

/**
 * @see LeftJoinIcon
 */
public class LeftJoinLogicAdapterFactory extends AdapterFactory {
    public LeftJoinLogicAdapterFactory() {
        super(LeftJoinIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        // Matching is by Class identity, and a new instance is returned on each call.
        if (adapter == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }
}
