/*
 * Supplies the designer's property schema for the replace-null function icon. The constructor
 * registers the icon class with LogicIconConstraintDefinition as the only adapter type. getAdapter
 * then returns a definition holding one "replaced" property, labelled from Messages.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class ReplaceNullLogicAdapterFactory extends AdapterFactory {
    public ReplaceNullLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ReplaceNullIcon.class, new Class[] {LogicIconConstraintDefinition.class});
    }

    public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        // Class identity check: only this exact type gets a schema, and any other requested type
        // falls through to null.
        if (adapterType == LogicIconConstraintDefinition.class) { // $codepro.audit.disable debuggingCode
            LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();
            schema.register("replaced", Messages.getString("ReplaceNullLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
            return schema;
        }
        return null;
    }
}
