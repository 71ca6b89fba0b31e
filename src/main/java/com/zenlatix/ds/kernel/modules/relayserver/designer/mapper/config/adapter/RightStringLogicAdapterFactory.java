/*
 * Gives the right-string function icon a schema with one numeric "length" property. The schema is
 * built fresh on each getAdapter call for LogicIconConstraintDefinition, and other adapter types
 * get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class RightStringLogicAdapterFactory extends AdapterFactory {
    public RightStringLogicAdapterFactory() {
        super(CoreFunctionIcon.RightStringIcon.class, new Class[] {LogicIconConstraintDefinition.class});
    }

    public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();
            
            // The handler comes from LogicAdapterFactoryUtil, given the localized label plus 1,
            // Integer.MAX_VALUE, false and "1"; these arguments are the only constraints set on
            // the length field here.
            schema.register("length", LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("RightStringLogicAdapterFactory.1"), 1, Integer.MAX_VALUE, false, "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return schema;
        }
        return null;
    }
}
