/*
 * Gives the IsAfter extended-function icon a definition with one combo field, nullOption, whose
 * choices have the ids EXCLUDE, EXCEPTION and COMPAT and labels from Messages; any other request
 * class gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * IsAfterアイコンの定義ハンドラ
 *
 *
 */
public class IsAfterLogicAdapterFactory extends AdapterFactory {

    /**
     * コンストラクタ
     *
     */
    public IsAfterLogicAdapterFactory() {
        // Binds to the nested IsAfterIcon type and to the same LogicIconConstraintDefinition class
        // that getAdapter checks for.
        super(ExtendedFunctionIcon.IsAfterIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdapter(final Object adaptable, final Class requestClass) throws Exception {
        if(requestClass == LogicIconConstraintDefinition.class) {

            final LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
            // The first message is the group label and the second the field label; the item id,
            // not its label, is the value kept for nullOption, so the three ids must stay spelled
            // exactly as here.
            definition.register(Messages.getString("IsAfterLogicAdapterFactory.0"), "nullOption", //$NON-NLS-1$ //$NON-NLS-2$
                    new ComboBoxFieldHandler(
                            Messages.getString("IsAfterLogicAdapterFactory.2"),  //$NON-NLS-1$
                            new Item[] {
                                    new Item("EXCLUDE", Messages.getString("IsAfterLogicAdapterFactory.4")), //$NON-NLS-1$  //$NON-NLS-2$
                                    new Item("EXCEPTION", Messages.getString("IsAfterLogicAdapterFactory.6")),  //$NON-NLS-1$  //$NON-NLS-2$
                                    new Item("COMPAT", Messages.getString("IsAfterLogicAdapterFactory.8")),  //$NON-NLS-1$  //$NON-NLS-2$
                            }
                    ));
            return definition;
        }
        // Requests for any class other than LogicIconConstraintDefinition get null.
        return null;
    }
}
