/*
 * Supplies a LogicIconConstraintDefinition for the FloorIcon class, built anew on each getAdapter
 * call with one "specifiedScale" entry; any other requested adapter type yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class FloorLogicAdapterFactory extends AdapterFactory {

    public FloorLogicAdapterFactory() {
        super(CoreFunctionIcon.FloorIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // Three-argument register form: a looked-up text, the id "specifiedScale", then a
            // second looked-up text.
            definition.register(Messages.getString("FloorLogicAdapterFactory.0"), "specifiedScale", Messages.getString("FloorLogicAdapterFactory.2"));     //$NON-NLS-1$ //$NON-NLS-2$
            return definition;
        }
        return null;
    }

}
