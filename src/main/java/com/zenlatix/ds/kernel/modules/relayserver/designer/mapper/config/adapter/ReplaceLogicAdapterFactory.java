/*
 * Supplies the constraint definition for ExtendedFunctionIcon.ReplaceIcon. Each request registers
 * two entries, regularExpression and replacement, each paired with a localized message string, and
 * returns the new definition.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link ExtendedFunctionIcon.ReplaceIcon}に適合するアダプターファクトリー。
 */
public class ReplaceLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public ReplaceLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ReplaceIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // This two-argument form pairs a key with a message string rather than a field
            // handler; regularExpression is registered before replacement. Adapter types other
            // than exactly LogicIconConstraintDefinition fall through to null.
            def.register("regularExpression",
                    Messages.getString("ReplaceLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
            def.register("replacement",
                    Messages.getString("ReplaceLogicAdapterFactory.3")); //$NON-NLS-1$ //$NON-NLS-2$
            return def;
        }
        return null;
    }

}
