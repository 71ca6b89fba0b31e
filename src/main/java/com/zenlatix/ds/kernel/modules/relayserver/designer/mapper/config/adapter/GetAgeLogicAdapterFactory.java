/*
 * Maps the GetAgeIcon class to LogicIconConstraintDefinition. When that type is requested,
 * getAdapter returns a new definition with nothing registered on it; other types yield null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * 満年齢取得ロジックアイコン用定義ファクトリ
 *
 */
public class GetAgeLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     */
    public GetAgeLogicAdapterFactory() {
        super(ExtendedFunctionIcon.GetAgeIcon.class, new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object target, Class clazz) throws Exception {
        // Identity check against the single adapter type declared in the constructor.
        if (clazz == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }

}
