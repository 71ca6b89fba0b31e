/*
 * Supplies the nodes-min icon's constraint definition. getAdapter returns a new definition with no
 * fields registered when asked for the definition class, and null for any other type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * @see ExtendedFunctionIcon.NodesMinIcon
 */
public class NodesMinLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
	public NodesMinLogicAdapterFactory() {
		super(ExtendedFunctionIcon.NodesMinIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        // This is an identity check on the Class, so subclasses do not match. The adaptable
        // argument is unused.
        if (adapterType == LogicIconConstraintDefinition.class) {
			return new LogicIconConstraintDefinition();
		} else {
			return null;
		}
	}

}
