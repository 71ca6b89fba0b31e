/*
 * Describes, for the designer, the single configurable property of the substring-before core
 * function icon. The constructor binds this factory to CoreFunctionIcon.SubstringBeforeIcon and
 * the LogicIconConstraintDefinition adapter type, and getAdapter answers only that type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

public class SubstringBeforeLogicAdapterFactory extends AdapterFactory {

	public SubstringBeforeLogicAdapterFactory() {
		super(CoreFunctionIcon.SubstringBeforeIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// This uses the same substring key as the substring-after factory, paired with this
			// factory's own localized string.
			definition.register("substring", Messages.getString("SubstringBeforeLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
			return definition;

		} else {
			return null;
		}
	}

}
