/*
 * Maps the script-name icon to an empty LogicIconConstraintDefinition. No properties are
 * registered, so the designer gets a schema with nothing to configure, and a fresh instance is
 * built on each call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class ScriptNameLogicAdapterFactory extends AdapterFactory {
    public ScriptNameLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ScriptNameIcon.class, new Class[] {LogicIconConstraintDefinition.class});
    }

    public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        // Any adapter type other than exactly LogicIconConstraintDefinition skips this branch and
        // gets null.
        if (adapterType == LogicIconConstraintDefinition.class) { // $codepro.audit.disable debuggingCode
            return new LogicIconConstraintDefinition();
        }
        return null;
    }
}
