/*
 * Supplies the middle-string icon's constraint definition with two numeric fields, "start" and
 * "length". Both are built through LogicAdapterFactoryUtil with the same bounds, flag and initial
 * text, and differ only in the key of their label.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

/**
 * @see CoreFunctionIcon.MiddleStringIcon
 */
public class MiddleStringLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
    public MiddleStringLogicAdapterFactory() {
		super(CoreFunctionIcon.MiddleStringIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。<BR>
	 * 「start」属性を処理するNumberFiledHandlerと、「length」属性を処理するNumberFiledHandler を
	 * ロジックアイコンに設定します。 <BR>
	 * どちらも "1" 以上の値のみを受け付け、初期値は "1" です。<BR>
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
		// Only the exact definition class gets a result. Each call returns a new definition, and
		// adaptable is ignored.
		if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// An upper bound of Integer.MAX_VALUE means the only cap is the int range. Any change
			// to the bounds here should be mirrored in "length" below, which repeats them.
			lic.register("start", LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("MiddleStringLogicAdapterFactory.1"), //$NON-NLS-1$
                1, Integer.MAX_VALUE, false, "1")); //$NON-NLS-1$
			
			lic.register("length", LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("MiddleStringLogicAdapterFactory.4"), //$NON-NLS-1$
				1, Integer.MAX_VALUE, false, "1")); //$NON-NLS-1$

			return lic;
		}
		else {
			// Any other requested type yields null.
			return null;
		}

	}
}
