/*
 * Builds the constraint definition for ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon. Each
 * request registers two check boxes, nullReplaced and blankReplaced, plus an altValue entry, on a
 * new definition.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon}に適合するアダプターファクトリー。
 */
public class ReplaceNullBlankWithNumberLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public ReplaceNullBlankWithNumberLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // Both check boxes receive the default Boolean.TRUE.toString(), which is the string
            // "true". The string variant of this factory differs by giving blankReplaced the
            // default "false".
            def.register("nullReplaced", LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                    Messages.getString("ReplaceNullBlankWithNumberLogicAdapterFactory.1"),
                    Boolean.TRUE.toString()));
            def.register("blankReplaced", LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                    Messages.getString("ReplaceNullBlankWithNumberLogicAdapterFactory.3"),
                    Boolean.TRUE.toString()));
            // altValue is registered with a localized message string and no handler, so no default
            // value is supplied for it here.
            def.register("altValue", Messages.getString("ReplaceNullBlankWithNumberLogicAdapterFactory.5"));
            return def;
        }
        return null;
    }

}
