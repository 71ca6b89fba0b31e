/*
 * Builds the constraint definition for ConstantIcon.NumberConstantIcon. On request it registers
 * one single-line field under the key constant, with a localized label and the default text 0, and
 * returns that definition.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ConstantIcon;

//CSON:MagicNumber:on
/**
 * {@link ConstantIcon.NumberConstantIcon}に適合するアダプターファクトリー。
 */
public class NumberConstantLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public NumberConstantLogicAdapterFactory() {
        super(ConstantIcon.NumberConstantIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // The default is the string "0", not a number, and the label comes from the message
            // key NumberConstantLogicAdapterFactory.1. Any other adapter type returns null.
            def.register("constant",
                    LogicAdapterFactoryUtil.createSingleLineFieldHandler(Messages
                        .getString("NumberConstantLogicAdapterFactory.1"), //$NON-NLS-1$
                        "0"));//$NON-NLS-1$
            return def;
        }
        return null;
    }

}
