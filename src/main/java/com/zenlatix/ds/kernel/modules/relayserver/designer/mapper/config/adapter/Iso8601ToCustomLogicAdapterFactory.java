/*
 * Supplies the settings definition for the ISO 8601-to-custom icon. The constructor tells the
 * AdapterFactory base which icon class it adapts and that LogicIconConstraintDefinition is the
 * only adapter type. getAdapter then builds that definition with a single "format" field on each
 * request.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class Iso8601ToCustomLogicAdapterFactory extends AdapterFactory {
    public Iso8601ToCustomLogicAdapterFactory() {
        super(ExtendedFunctionIcon.Iso8601ToCustomIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        // obj is never read, and any other adapter class falls through to null.
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            def.register("format", Messages.getString("Iso8601ToCustomLogicAdapterFactory.1")); //$NON-NLS-1$
            return def;
        }
        return null;
    }
}
