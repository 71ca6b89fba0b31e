/*
 * Gives the IsNull extended-function icon an empty LogicIconConstraintDefinition, so the icon has
 * no settings fields; any other request class gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * IsNullアイコンの定義ハンドラ
 *
 *
 */
public class IsNullLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     *
     */
    public IsNullLogicAdapterFactory() {
        super(ExtendedFunctionIcon.IsNullIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {
        if(requestClass == LogicIconConstraintDefinition.class) {

            // A new instance on every call, with nothing registered in it.
            return new LogicIconConstraintDefinition();
        }
        return null;
    }
}
