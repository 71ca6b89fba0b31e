/*
 * Builds the constraint definition for ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon. Each
 * request registers two check boxes, nullReplaced and blankReplaced, plus an altValue entry, on a
 * new definition.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon}に適合するアダプターファクトリー。
 */
public class ReplaceNullBlankWithStringLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public ReplaceNullBlankWithStringLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition def = new LogicIconConstraintDefinition();
            // nullReplaced gets the default string "true", produced by Boolean.TRUE.toString().
            def.register("nullReplaced", LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                    Messages.getString("ReplaceNullBlankWithStringLogicAdapterFactory.1"),
                    Boolean.TRUE.toString()));
            // blankReplaced gets the default string "false", from Boolean.FALSE.toString(). The
            // number variant uses "true" for both check boxes, so the two factories differ only in
            // this default.
            def.register("blankReplaced", LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                    Messages.getString("ReplaceNullBlankWithStringLogicAdapterFactory.3"),
                    Boolean.FALSE.toString()));
            // altValue is paired with a localized message string instead of a handler, so no
            // default text is set for it here. Any other requested type returns null.
            def.register("altValue", Messages.getString("ReplaceNullBlankWithStringLogicAdapterFactory.5"));
            return def;
        }
        return null;
    }

}
