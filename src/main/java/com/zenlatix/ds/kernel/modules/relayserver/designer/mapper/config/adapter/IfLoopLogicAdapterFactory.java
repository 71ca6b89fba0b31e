/*
 * Gives an IfLoopIcon a LogicIconConstraintDefinition with nothing registered, so its form has no
 * fields; any other request class gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.IfLoopIcon;

public class IfLoopLogicAdapterFactory extends AdapterFactory {

    public IfLoopLogicAdapterFactory() {
        super(IfLoopIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {

        if(requestClass == LogicIconConstraintDefinition.class) {

            /** 作成済みフィールドの作成 */
            final LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();

            // A new, empty definition is built on every matching call.
            return definition;
        }
        return null;
    }
}
