/*
 * Builds the settings for the left-byte icon: a numeric length field, a charset combo box and a
 * byChar check box. These are registered in that order on a fresh definition whenever getAdapter
 * is asked for LogicIconConstraintDefinition, and null is returned for other adapter classes.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.CheckBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class LeftByteLogicAdapterFactory extends AdapterFactory {
    public LeftByteLogicAdapterFactory() {
        super(ExtendedFunctionIcon.LeftByteIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // Length accepts integers from 1 to Integer.MAX_VALUE, with decimals disallowed
            // (isFloat false), and starts at "1", so zero and negatives fall outside the range.
            def.register("length", LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("LeftByteLogicAdapterFactory.1"), 1, Integer.MAX_VALUE, false, "1"));
            // The choices are CharsetUtil's charset names, with its default charset name
            // preselected through the String[] helper overload.
            ComboBoxFieldHandler handler = LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("LeftByteLogicAdapterFactory.4"), CharsetUtil.getCharsetNames(), CharsetUtil.getDefaultCharsetName());
            def.register("charsetName", handler);
            // Built directly rather than through createCheckBoxFieldHandler, so no initial value
            // is set.
            CheckBoxFieldHandler handler2 = new CheckBoxFieldHandler(Messages.getString("LeftByteLogicAdapterFactory.6")); //$NON-NLS-1$
            def.register("byChar", handler2);

            return def;
        }
        return null;
    }
}
