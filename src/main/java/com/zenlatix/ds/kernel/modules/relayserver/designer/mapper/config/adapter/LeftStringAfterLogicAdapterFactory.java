/*
 * Supplies the settings for the left-string-after icon: one numeric "start" field, created through
 * LogicAdapterFactoryUtil on a fresh definition on each call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

/**
 * @see CoreFunctionIcon.LeftStringAfterIcon
 */
public class LeftStringAfterLogicAdapterFactory extends AdapterFactory {
    public LeftStringAfterLogicAdapterFactory() {
        super(CoreFunctionIcon.LeftStringAfterIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // Start is an integer from 1 to Integer.MAX_VALUE with decimals disallowed and an
            // initial value of "1", so the smallest accepted start is 1 and zero or negative
            // values fall outside the range.
            def.register("start",
                    LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("LeftStringAfterLogicAdapterFactory.1"), 1, Integer.MAX_VALUE, false, "1"));
            return def;
        }
        return null;
    }
}
