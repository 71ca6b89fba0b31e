/*
 * Supplies the settings for the LittleEqualIcon calculation icon: a single "nullOption" combo box
 * whose four Items have the codes EXCLUDE, CONVERT, EXCEPTION and COMPAT, each paired with a
 * Messages text. A new definition is built on each getAdapter call for
 * LogicIconConstraintDefinition, and other adapter classes get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class LittleEqualLogicAdapterFactory extends AdapterFactory {
    public LittleEqualLogicAdapterFactory() {
        super(CalculationIcon.LittleEqualIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        if (adapter == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // This register overload takes an extra leading Messages string before the field name,
            // unlike the two-argument form used by the other factories. The combo box is built
            // directly, so no initial value is set.
            def.register(Messages.getString("LittleEqualLogicAdapterFactory.0"), "nullOption",
                    new ComboBoxFieldHandler(Messages.getString("LittleEqualLogicAdapterFactory.2"), new Item[] {
                            new Item("EXCLUDE", Messages.getString("LittleEqualLogicAdapterFactory.4")),
                            new Item("CONVERT", Messages.getString("LittleEqualLogicAdapterFactory.6")),
                            new Item("EXCEPTION", Messages.getString("LittleEqualLogicAdapterFactory.8")),
                            new Item("COMPAT", Messages.getString("LittleEqualLogicAdapterFactory.10")), }));
            return def;
        }
        return null;
    }
}
