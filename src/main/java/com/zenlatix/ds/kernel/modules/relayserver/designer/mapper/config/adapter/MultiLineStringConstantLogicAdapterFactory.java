/*
 * Supplies the constraint definition for the multi-line string constant icon. It has one
 * "constant" entry, handled by a MultipleLineFieldHandler, and requests for any other type get
 * null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.MultipleLineFieldHandler;
import com.zenlatix.ds.mapper.model.ConstantIcon;

/**
 * @see ConstantIcon.MultiLineStringConstantIcon
 */
public class MultiLineStringConstantLogicAdapterFactory extends AdapterFactory {

	/**
	 * コンストラクタです。
	 */
	@SuppressWarnings("unchecked")
    public MultiLineStringConstantLogicAdapterFactory() {
		super(ConstantIcon.MultiLineStringConstantIcon.class, LogicIconConstraintDefinition.class);
	}

	/**
	 * ロジックアイコン定義を処理します。
	 */
	public Object getAdapter(Object adaptable, Class adapterType) throws Exception {
        // This is an identity check on the Class. The adaptable argument is unused, and each call
        // builds a new definition.
        if (adapterType == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition lic = new LogicIconConstraintDefinition();
			// The handler receives only a looked-up label text, with no bounds or item list. It is
			// the only entry in this definition.
			lic.register("constant", //$NON-NLS-1$
					new MultipleLineFieldHandler(
							Messages.getString("MultiLineStringConstantLogicAdapterFactory.1"))); //$NON-NLS-1$
			return lic;
		} else {
			return null;
		}
	}

}
