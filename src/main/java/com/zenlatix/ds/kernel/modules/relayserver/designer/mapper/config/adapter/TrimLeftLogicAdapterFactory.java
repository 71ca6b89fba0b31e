/*
 * Describes, for the designer, the five options of the left-trim function icon. Four of them are
 * check boxes, and the last is a free list of extra characters. The constructor binds this factory
 * to ExtendedFunctionIcon.TrimLeftIcon and the LogicIconConstraintDefinition adapter type, and
 * getAdapter builds a new definition per request.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class TrimLeftLogicAdapterFactory extends AdapterFactory {

	public TrimLeftLogicAdapterFactory() {
		super(ExtendedFunctionIcon.TrimLeftIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// The check box defaults are the strings "true" or "false" from Boolean.toString();
			// here the first box starts as "true".
			definition.register(Messages.getString("TrimLeftLogicAdapterFactory.0"), Messages.getString("TrimLeftLogicAdapterFactory.1"), //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLeftLogicAdapterFactory.2"), Boolean.TRUE.toString())); //$NON-NLS-1$
			// trimZenkakuSpace is the only check box that defaults to "false"; the two that follow
			// default to "true".
			definition.register(Messages.getString("TrimLeftLogicAdapterFactory.3"), "trimZenkakuSpace", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLeftLogicAdapterFactory.5"), Boolean.FALSE.toString())); //$NON-NLS-1$
			definition.register(Messages.getString("TrimLeftLogicAdapterFactory.6"), "trimLineBreak", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLeftLogicAdapterFactory.8"), Boolean.TRUE.toString())); //$NON-NLS-1$
			definition.register(Messages.getString("TrimLeftLogicAdapterFactory.9"), "trimTab", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLeftLogicAdapterFactory.11"), Boolean.TRUE.toString())); //$NON-NLS-1$
			// otherTrimmedChars is registered last, with a localized string and no field handler.
			definition.register(Messages.getString("TrimLeftLogicAdapterFactory.12"), "otherTrimmedChars", //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("TrimLeftLogicAdapterFactory.14")); //$NON-NLS-1$
			return definition;

		} else {
			return null;
		}
	}

}
