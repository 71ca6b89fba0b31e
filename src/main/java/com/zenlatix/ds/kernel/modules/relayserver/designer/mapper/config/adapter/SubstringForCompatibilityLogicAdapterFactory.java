/*
 * Describes, for the designer, the two configurable properties of the compatibility substring
 * function icon. The constructor binds this factory to
 * ExtendedFunctionIcon.SubstringForCompatibilityIcon and the LogicIconConstraintDefinition adapter
 * type. The result depends only on adapterClass, not on the model instance passed in.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class SubstringForCompatibilityLogicAdapterFactory extends AdapterFactory {

	public SubstringForCompatibilityLogicAdapterFactory() {
		super(ExtendedFunctionIcon.SubstringForCompatibilityIcon.class, new Class[] { LogicIconConstraintDefinition.class });
	}

	@Override
	public Object getAdapter(Object model, Class adapterClass) throws Exception {

		// Any adapter class other than exactly LogicIconConstraintDefinition gets null.
		if (adapterClass == LogicIconConstraintDefinition.class) {
			LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
			// The begin property is registered first and end second; each is given a localized
			// label and a second localized string, with no field handler.
			definition.register(Messages.getString("SubstringForCompatibilityLogicAdapterFactory.0"), "begin", //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("SubstringForCompatibilityLogicAdapterFactory.2")); //$NON-NLS-1$
			definition.register(Messages.getString("SubstringForCompatibilityLogicAdapterFactory.3"), "end", //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("SubstringForCompatibilityLogicAdapterFactory.5")); //$NON-NLS-1$
			return definition;

		} else {
			return null;
		}
	}

}
