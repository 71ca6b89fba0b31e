/*
 * Describes, for the designer, the five options of the trim function icon: trimHankakuSpace,
 * trimZenkakuSpace, trimLineBreak, trimTab and otherTrimmedChars. The constructor binds this
 * factory to ExtendedFunctionIcon.TrimIcon and the LogicIconConstraintDefinition adapter type. The
 * same keys and defaults appear in the right-trim factory.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class TrimLogicAdapterFactory extends AdapterFactory {

	public TrimLogicAdapterFactory() {
		super(ExtendedFunctionIcon.TrimIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// Check box defaults are passed as strings, so Boolean.TRUE.toString() gives "true";
			// trimHankakuSpace starts checked.
			definition.register(Messages.getString("TrimLogicAdapterFactory.0"), "trimHankakuSpace", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLogicAdapterFactory.2"), Boolean.TRUE.toString())); //$NON-NLS-1$
			// trimZenkakuSpace is the only check box that starts as "false"; trimLineBreak and
			// trimTab both start as "true".
			definition.register(Messages.getString("TrimLogicAdapterFactory.3"), "trimZenkakuSpace", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLogicAdapterFactory.5"), Boolean.FALSE.toString())); //$NON-NLS-1$
			definition.register(Messages.getString("TrimLogicAdapterFactory.6"), "trimLineBreak", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLogicAdapterFactory.8"), Boolean.TRUE.toString())); //$NON-NLS-1$
			definition.register(Messages.getString("TrimLogicAdapterFactory.9"), "trimTab", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimLogicAdapterFactory.11"), Boolean.TRUE.toString())); //$NON-NLS-1$
			// otherTrimmedChars is registered with a localized string and no check box handler.
			definition.register(Messages.getString("TrimLogicAdapterFactory.12"), "otherTrimmedChars", //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("TrimLogicAdapterFactory.14")); //$NON-NLS-1$
			return definition;

		} else {
			return null;
		}
	}

}
