/*
 * Supplies a settings definition for the ExistsIcon model class. Each getAdapter call for
 * LogicIconConstraintDefinition builds a new definition holding a "format" entry and a
 * "nullOption" entry, which is edited through a combo box with three fixed choices. Any other
 * requested adapter type gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class ExtendedFunctionExistsLogicAdapterFactory extends AdapterFactory {

    public ExtendedFunctionExistsLogicAdapterFactory() {
        // Ties this factory to one adaptable class and one adapter type, the same type getAdapter
        // tests for.
        super(ExtendedFunctionIcon.ExistsIcon.class,
                new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) throws Exception {
        // Identity comparison, so only LogicIconConstraintDefinition itself matches and not a
        // subclass; every other type falls through to null.
        if (adapterType == LogicIconConstraintDefinition.class) {
            LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            definition.register("format", Messages.getString("ExtendedFunctionExistsLogicAdapterFactory.1")); //$NON-NLS-1$ //$NON-NLS-2$
            // Each Item pairs a fixed value, EXCLUDE, EXCEPTION or COMPAT, with a label looked up
            // through Messages. No default item is passed, unlike the combo handlers in the Excel
            // format factory.
            definition.register(Messages.getString("ExtendedFunctionExistsLogicAdapterFactory.2"), "nullOption", new ComboBoxFieldHandler( //$NON-NLS-1$
                    Messages.getString("ExtendedFunctionExistsLogicAdapterFactory.0"), //$NON-NLS-1$
                    new Item[] {
                        new Item("EXCLUDE", Messages.getString("ExtendedFunctionExistsLogicAdapterFactory.6")), //$NON-NLS-1$ //$NON-NLS-2$
                        new Item("EXCEPTION", Messages.getString("ExtendedFunctionExistsLogicAdapterFactory.8")), //$NON-NLS-1$ //$NON-NLS-2$
                        new Item("COMPAT", Messages.getString("ExtendedFunctionExistsLogicAdapterFactory.10")), //$NON-NLS-1$ //$NON-NLS-2$
                        } 
            ));
            return definition;
        }
        return null;
    }

}
