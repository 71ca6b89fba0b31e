/*
 * Provides the constraint definition for CalculationIcon.NumberEqualIcon. Each request for
 * LogicIconConstraintDefinition builds a new definition holding a single combo box stored under
 * the key nullOption. Its three choices are UNIQUE, CONVERT and COMPAT, each with a localized
 * label.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

//CSON:MagicNumber:on
/**
 * {@link CalculationIcon.NumberEqualIcon}に適合するアダプターファクトリー。
 */
public class NumberEqualLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public NumberEqualLogicAdapterFactory() {
        super(CalculationIcon.NumberEqualIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object ds, Class type) throws Exception {
        // Here the parameters are named ds and type. The adaptable object in ds is never read, and
        // any type other than exactly LogicIconConstraintDefinition returns null.
        if (type == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // This register form takes a localized label first, then the key, then the handler.
            // The Item values are fixed literals that do not change with locale; only the captions
            // and display texts are looked up through Messages.
            def.register(Messages.getString("NumberEqualLogicAdapterFactory.0"), //$NON-NLS-1$
                    "nullOption", //$NON-NLS-1$
                    new ComboBoxFieldHandler(Messages.getString("NumberEqualLogicAdapterFactory.2"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("UNIQUE", Messages.getString("NumberEqualLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("CONVERT", Messages.getString("NumberEqualLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("NumberEqualLogicAdapterFactory.8")) //$NON-NLS-1$ //$NON-NLS-2$
                            }));
            return def;
        }
        return null;
    }

}
