/*
 * Produces the constraint definition for CalculationIcon.OrIcon. Each request gets a new
 * definition with one combo box under the key nullOption. That combo box offers only CONVERT and
 * COMPAT, without the UNIQUE choice the equal and not-equal icons have.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

//CSON:MagicNumber:on
/**
 * {@link com.zenlatix.ds.mapper.model.CalculationIcon.OrIcon}に適合するアダプターファクトリー。
 */
public class OrLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public OrLogicAdapterFactory() {
        super(CalculationIcon.OrIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // Only an exact reference match on LogicIconConstraintDefinition builds a definition.
        // Everything else returns null.
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // Arguments are label, key, handler. The two Item values are fixed literals; only
            // their display texts and the captions are looked up through Messages.
            def.register(Messages.getString("OrLogicAdapterFactory.0"), //$NON-NLS-1$
                    "nullOption", //$NON-NLS-1$
                    new ComboBoxFieldHandler(Messages.getString("OrLogicAdapterFactory.2"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("CONVERT", Messages.getString("OrLogicAdapterFactory.4")), //$NON-NLS-1$//$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("OrLogicAdapterFactory.6")) //$NON-NLS-1$//$NON-NLS-2$
                            }));
            return def;
        }
        return null;
    }

}
