/*
 * Links ExtendedFunctionIcon.NullConstantIcon to LogicIconConstraintDefinition and hands out an
 * empty definition for it, so no fields are registered for this icon.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link ExtendedFunctionIcon.NullConstantIcon}に適合するアダプターファクトリー。
 */
public class NullConstantLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public NullConstantLogicAdapterFactory() {
        super(ExtendedFunctionIcon.NullConstantIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // A new definition is created on each call, so callers never share one. Any other adapter
        // type yields null.
        if (adapterType == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }

}
