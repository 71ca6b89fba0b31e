/*
 * Maps the GetCellIcon class to LogicIconConstraintDefinition. Each getAdapter call for that type
 * builds a new definition with two entries, "rowIndex" and "columnIndex", and any other type
 * yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class GetCellLogicAdapterFactory extends AdapterFactory {

    public GetCellLogicAdapterFactory() {
        super(ExtendedFunctionIcon.GetCellIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // Both entries use the two-argument register form: an id followed by its text looked
            // up through Messages. rowIndex is registered before columnIndex.
            definition.register("rowIndex", Messages.getString("GetCellLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
            definition.register("columnIndex", Messages.getString("GetCellLogicAdapterFactory.3")); //$NON-NLS-1$ //$NON-NLS-2$
            return definition;
        }
        return null;
    }

}
