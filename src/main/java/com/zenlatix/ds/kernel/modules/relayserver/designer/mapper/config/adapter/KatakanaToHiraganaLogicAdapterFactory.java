/*
 * Gives the katakana-to-hiragana icon an empty LogicIconConstraintDefinition, so the icon has no
 * settings fields. A request for any other adapter class yields null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * 平仮名変換アイコン用の制約定義を提供するアダプタファクトリーの実装です。
 */
public class KatakanaToHiraganaLogicAdapterFactory extends AdapterFactory {
    public KatakanaToHiraganaLogicAdapterFactory() {
        super(ExtendedFunctionIcon.KatakanaToHiraganaIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object obj, Class adapter) throws Exception {
        // A new empty definition is returned on each call, and obj is not consulted.
        if (adapter == LogicIconConstraintDefinition.class) {
            return new LogicIconConstraintDefinition();
        }
        return null;
    }
}
