/*
 * Maps ExtendedFunctionIcon.NowIcon to LogicIconConstraintDefinition and answers requests for that
 * type with an empty definition, so the icon has no registered fields.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link ExtendedFunctionIcon.NowIcon}に適合するアダプターファクトリー。
 */
public class NowLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public NowLogicAdapterFactory() {
        super(ExtendedFunctionIcon.NowIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // The requested type is compared by reference, so only the exact class matches. Every
        // other type, including a subclass, gets null.
        if (adapterType == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }

}
