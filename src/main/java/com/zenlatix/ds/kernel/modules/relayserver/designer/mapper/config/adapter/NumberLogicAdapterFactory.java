/*
 * Associates CoreFunctionIcon.NumberIcon with LogicIconConstraintDefinition and returns an empty
 * definition for it, leaving the icon with no registered fields.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link CoreFunctionIcon.NumberIcon}に適合するアダプターファクトリー。
 */
public class NumberLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public NumberLogicAdapterFactory() {
        super(CoreFunctionIcon.NumberIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // Only the exact LogicIconConstraintDefinition class matches by reference, and each match
        // gets a new instance. Other types yield null.
        if (adapterType == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }

}
