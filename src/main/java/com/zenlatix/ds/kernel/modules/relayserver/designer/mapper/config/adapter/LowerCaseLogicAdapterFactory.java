/*
 * Gives the lowercase icon an empty LogicIconConstraintDefinition, so it shows no settings fields.
 * Any other requested adapter class yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

/**
 * @see CoreFunctionIcon.LowerCaseIcon
 */
public class LowerCaseLogicAdapterFactory extends AdapterFactory {
    public LowerCaseLogicAdapterFactory() {
        super(CoreFunctionIcon.LowerCaseIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        // A new instance is returned on each call, and obj is not consulted.
        if (adapter == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }
}
