/*
 * Links ExtendedFunctionIcon.ProjectNameIcon to LogicIconConstraintDefinition and, on request for
 * that type, returns an empty definition with no fields registered.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

//CSON:MagicNumber:on
/**
 * {@link ExtendedFunctionIcon.ProjectNameIcon}に適合するアダプターファクトリー。
 */
public class ProjectNameLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクター。
     */
    public ProjectNameLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ProjectNameIcon.class, LogicIconConstraintDefinition.class);
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // Only the exact LogicIconConstraintDefinition class matches by reference, and each call
        // builds a new instance. All other types return null.
        if (adapterType == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }

}
