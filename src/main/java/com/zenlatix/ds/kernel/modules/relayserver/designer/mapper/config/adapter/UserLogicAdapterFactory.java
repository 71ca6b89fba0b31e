/*
 * Adapts the user-defined function icon type to a LogicIconConstraintDefinition, returning an
 * empty definition with nothing registered when that type is requested and null for any other
 * type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class UserLogicAdapterFactory extends AdapterFactory {

    public UserLogicAdapterFactory() {
        super(ExtendedFunctionIcon.UserIcon.class, new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object tree, Class klass) throws Exception {
        // This compares the Class objects by identity, so a subclass of the definition type falls
        // through to the null branch.
        if (klass == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }else{
            return null;
        }
    }
}
