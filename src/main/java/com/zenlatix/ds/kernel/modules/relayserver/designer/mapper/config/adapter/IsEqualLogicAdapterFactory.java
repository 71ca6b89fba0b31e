/*
 * Gives the IsEqual extended-function icon a definition with one combo field, nullOption, offering
 * the ids UNIQUE, EXCLUDE and COMPAT with labels from Messages; any other request class gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * IsEqualアイコンの定義ハンドラ
 *
 *
 */
public class IsEqualLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     *
     */
    public IsEqualLogicAdapterFactory() {
        // Binds to the nested IsEqualIcon type and to the LogicIconConstraintDefinition class that
        // getAdapter checks for.
        super(ExtendedFunctionIcon.IsEqualIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {
        if(requestClass == LogicIconConstraintDefinition.class) {

            final LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // The first choice here is UNIQUE, where the IsAfter and IsBefore factories offer
            // EXCEPTION; the item id is the value stored for nullOption, so the ids must keep
            // their exact spelling.
            definition.register(Messages.getString("IsEqualLogicAdapterFactory.0"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
                    new ComboBoxFieldHandler(
                            Messages.getString("IsEqualLogicAdapterFactory.2"), //$NON-NLS-1$
                            new Item[] {
                                    new Item("UNIQUE", Messages.getString("IsEqualLogicAdapterFactory.4")), //$NON-NLS-1$ //$NON-NLS-2$
                                    new Item("EXCLUDE", Messages.getString("IsEqualLogicAdapterFactory.6")), //$NON-NLS-1$  //$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("IsEqualLogicAdapterFactory.8")), //$NON-NLS-1$  //$NON-NLS-2$
                            }
                    ));
            return definition;
        }
        // Requests for any class other than LogicIconConstraintDefinition get null.
        return null;
    }
}
