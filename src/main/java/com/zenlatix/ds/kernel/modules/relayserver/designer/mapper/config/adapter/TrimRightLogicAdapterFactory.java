/*
 * Describes, for the designer, the five options of the right-trim function icon. The keys are
 * trimHankakuSpace, trimZenkakuSpace, trimLineBreak and trimTab, all check boxes, plus
 * otherTrimmedChars as a plain string property. The constructor binds this factory to
 * ExtendedFunctionIcon.TrimRightIcon and the LogicIconConstraintDefinition adapter type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class TrimRightLogicAdapterFactory extends AdapterFactory {

	public TrimRightLogicAdapterFactory() {
		super(ExtendedFunctionIcon.TrimRightIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// Check box defaults are passed as strings; Boolean.TRUE.toString() yields "true", so
			// trimHankakuSpace starts checked.
			definition.register(Messages.getString("TrimRightLogicAdapterFactory.0"), "trimHankakuSpace", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimRightLogicAdapterFactory.2"), Boolean.TRUE.toString())); //$NON-NLS-1$
			// trimZenkakuSpace defaults to "false", while trimLineBreak and trimTab below default
			// to "true".
			definition.register(Messages.getString("TrimRightLogicAdapterFactory.3"), "trimZenkakuSpace", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimRightLogicAdapterFactory.5"), Boolean.FALSE.toString())); //$NON-NLS-1$
			definition.register(Messages.getString("TrimRightLogicAdapterFactory.6"), "trimLineBreak", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimRightLogicAdapterFactory.8"), Boolean.TRUE.toString())); //$NON-NLS-1$
			definition.register(Messages.getString("TrimRightLogicAdapterFactory.9"), "trimTab", //$NON-NLS-1$ //$NON-NLS-2$
					LogicAdapterFactoryUtil.createCheckBoxFieldHandler(Messages.getString("TrimRightLogicAdapterFactory.11"), Boolean.TRUE.toString())); //$NON-NLS-1$
			// otherTrimmedChars is registered last, with a localized string and no field handler.
			definition.register(Messages.getString("TrimRightLogicAdapterFactory.12"), "otherTrimmedChars", //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("TrimRightLogicAdapterFactory.14")); //$NON-NLS-1$
			return definition;

		} else {
			return null;
		}
	}

}
