/*
 * Supplies the settings for the LittleIcon calculation icon: a single "nullOption" combo box with
 * the same four Item codes as the LittleEqual factory, EXCLUDE, CONVERT, EXCEPTION and COMPAT,
 * each paired with a Messages text of its own key. getAdapter returns a fresh definition for
 * LogicIconConstraintDefinition and null for any other adapter class.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class LittleLogicAdapterFactory extends AdapterFactory {
    public LittleLogicAdapterFactory() {
        super(CalculationIcon.LittleIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // The three-argument register passes a Messages string ahead of the field name. The
            // combo box is constructed without the helper, so no initial choice is given.
            def.register(Messages.getString("LittleLogicAdapterFactory.0"), "nullOption",
                    new ComboBoxFieldHandler(Messages.getString("LittleLogicAdapterFactory.2"), //$NON-NLS-1$
                            new Item[] { new Item("EXCLUDE", Messages.getString("LittleLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("CONVERT", Messages.getString("LittleLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("EXCEPTION", Messages.getString("LittleLogicAdapterFactory.8")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("LittleLogicAdapterFactory.10")), })); //$NON-NLS-1$ //$NON-NLS-2$
            return def;
        }
        return null;
    }
}
