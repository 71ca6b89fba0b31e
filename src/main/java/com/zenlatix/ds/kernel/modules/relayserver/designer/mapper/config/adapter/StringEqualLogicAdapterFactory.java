/*
 * Supplies the string-equal calculation icon's schema, which holds only a nullOption combo.
 * getAdapter builds it anew for LogicIconConstraintDefinition and returns null for any other
 * requested type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class StringEqualLogicAdapterFactory extends AdapterFactory {
    public StringEqualLogicAdapterFactory() {
        super(CalculationIcon.StringEqualIcon.class, new Class[] {LogicIconConstraintDefinition.class});
    }

    public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) { // $codepro.audit.disable debuggingCode

            final LogicIconConstraintDefinition schema = new LogicIconConstraintDefinition();

            // Three codes, UNIQUE, CONVERT and COMPAT; there is no EXCEPTION entry, unlike the
            // starts-with and square-root lists.
            final Item[] NULL_OPTION = {
                    new Item("UNIQUE", Messages.getString("StringEqualLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
                    new Item("CONVERT", Messages.getString("StringEqualLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
                    new Item("COMPAT", Messages.getString("StringEqualLogicAdapterFactory.8")), }; //$NON-NLS-1$ //$NON-NLS-2$
            // The leading localized string and the combo label come from separate Messages keys,
            // .0 and .2, and the combo is built without a default item.
            schema.register(Messages.getString("StringEqualLogicAdapterFactory.0"), "nullOption", new ComboBoxFieldHandler(Messages.getString("StringEqualLogicAdapterFactory.2"), NULL_OPTION)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            return schema;
        }
        return null;
    }
}
