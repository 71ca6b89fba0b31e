/*
 * Gives the IsBefore extended-function icon a definition with one combo field, nullOption,
 * offering the ids EXCLUDE, EXCEPTION and COMPAT with labels from Messages; any other request
 * class gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * IsBeforeアイコンの定義ハンドラ
 *
 *
 */
public class IsBeforeLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     *
     */
    public IsBeforeLogicAdapterFactory() {
        // Binds to the nested IsBeforeIcon type and to the LogicIconConstraintDefinition class
        // that getAdapter checks for.
        super(ExtendedFunctionIcon.IsBeforeIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {
        if(requestClass == LogicIconConstraintDefinition.class) {

            final LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // The group label comes first and the field label second; the stored value for
            // nullOption is the item id, so these ids must keep their exact spelling.
            definition.register(Messages.getString("IsBeforeLogicAdapterFactory.0"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
                    new ComboBoxFieldHandler(
                            Messages.getString("IsBeforeLogicAdapterFactory.2"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("EXCLUDE", Messages.getString("IsBeforeLogicAdapterFactory.4")),  //$NON-NLS-1$  //$NON-NLS-2$
                                    new Item("EXCEPTION", Messages.getString("IsBeforeLogicAdapterFactory.6")),  //$NON-NLS-1$  //$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("IsBeforeLogicAdapterFactory.8")),  //$NON-NLS-1$  //$NON-NLS-2$
                            }
                    ));
            return definition;
        }
        // Requests for any class other than LogicIconConstraintDefinition get null.
        return null;
    }
}
