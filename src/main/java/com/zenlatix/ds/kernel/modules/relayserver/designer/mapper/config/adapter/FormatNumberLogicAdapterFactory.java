/*
 * Maps the FormatNumberIcon class to LogicIconConstraintDefinition. Each getAdapter call for that
 * type builds a new definition with one "format" entry, and any other type yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class FormatNumberLogicAdapterFactory extends AdapterFactory {

    public FormatNumberLogicAdapterFactory() {
        super(CoreFunctionIcon.FormatNumberIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // Two-argument register form: the id "format" and its looked-up text, the same pair
            // shape the Exists factory uses for its own "format" entry.
            definition.register("format", Messages.getString("FormatNumberLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
            return definition;
        }
        return null;
    }

}
