/*
 * Maps the FormatJapanIntIcon class to LogicIconConstraintDefinition. getAdapter returns a fresh
 * definition with nothing registered on it, and returns null for any other requested type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * 日本語表書式取得ロジックアイコン用定義ファクトリ
 *
 */
public class FormatJapanIntLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     */
    public FormatJapanIntLogicAdapterFactory() {
        super(ExtendedFunctionIcon.FormatJapanIntIcon.class, new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object target, Class clazz) throws Exception {
        if (clazz == LogicIconConstraintDefinition.class) {
            // A new instance per call, with no register calls made on it.
            return new LogicIconConstraintDefinition();
        }
        return null;
    }

}
