/*
 * Describes, for the designer, the two properties of the translate core function icon. The
 * constructor binds this factory to CoreFunctionIcon.TranslateIcon and the
 * LogicIconConstraintDefinition adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class TranslateLogicAdapterFactory extends AdapterFactory {

	public TranslateLogicAdapterFactory() {
		super(CoreFunctionIcon.TranslateIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// oldCharacters is registered before newCharacters; each gets its own localized string
			// and no field handler.
			definition.register("oldCharacters", Messages.getString("TranslateLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
			definition.register("newCharacters", Messages.getString("TranslateLogicAdapterFactory.3")); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;

		} else {
			return null;
		}
	}

}
