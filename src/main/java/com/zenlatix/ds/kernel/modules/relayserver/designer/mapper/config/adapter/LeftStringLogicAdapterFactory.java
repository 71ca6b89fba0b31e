/*
 * Supplies the settings for the left-string icon: a single numeric "length" field, built through
 * LogicAdapterFactoryUtil on a new definition on each call.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

/**
 * @see CoreFunctionIcon.LeftStringIcon
 */
public class LeftStringLogicAdapterFactory extends AdapterFactory {
    public LeftStringLogicAdapterFactory() {
        super(CoreFunctionIcon.LeftStringIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // Length must be an integer between 1 and Integer.MAX_VALUE, isFloat is false, and the
            // field starts at "1"; a length of 0 is outside the allowed range.
            def.register("length",
                    LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("LeftStringLogicAdapterFactory.1"), 1, Integer.MAX_VALUE, false, "1"));
            return def;
        }
        return null;
    }
}
