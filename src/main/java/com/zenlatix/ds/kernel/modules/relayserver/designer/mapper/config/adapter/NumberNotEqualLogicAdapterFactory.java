/*
 * Supplies the constraint definition for CalculationIcon.NumberNotEqualIcon. Each request builds a
 * new definition with one combo box under the key nullOption, offering UNIQUE, CONVERT and COMPAT,
 * each labelled through Messages.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

//CSON:MagicNumber:on
/**
 * {@link CalculationIcon.NumberNotEqualIcon}に適合するアダプターファクトリー。
 */
public class NumberNotEqualLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public NumberNotEqualLogicAdapterFactory() {
        super(CalculationIcon.NumberNotEqualIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // The adaptable object is ignored, so the result depends only on the requested type. That
        // type must be exactly LogicIconConstraintDefinition, or null is returned.
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // Arguments run label, key, handler. The combo box takes its own localized caption
            // plus an Item array whose first element is UNIQUE, followed by CONVERT and COMPAT.
            // The values are literals; only the display texts come from Messages.
            def.register(Messages.getString("NumberNotEqualLogicAdapterFactory.0"), //$NON-NLS-1$
                    "nullOption", //$NON-NLS-1$
                    new ComboBoxFieldHandler(Messages.getString("NumberNotEqualLogicAdapterFactory.2"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("UNIQUE", Messages.getString("NumberNotEqualLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("CONVERT", Messages.getString("NumberNotEqualLogicAdapterFactory.6")), //$NON-NLS-1$//$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("NumberNotEqualLogicAdapterFactory.8")) //$NON-NLS-1$ //$NON-NLS-2$
                            }));
            return def;
        }
        return null;
    }

}
