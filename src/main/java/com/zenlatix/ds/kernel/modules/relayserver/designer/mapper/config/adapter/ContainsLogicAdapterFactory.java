/*
 * Supplies the designer settings for the contains function icon. When asked for a
 * LogicIconConstraintDefinition, getAdapter builds a fresh one holding a substring field and a
 * nullOption combo box with four choices. Any other adapter type yields null. A new definition is
 * built on every call, so nothing is shared between callers.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;

@SuppressWarnings("rawtypes")
public class ContainsLogicAdapterFactory
    extends AdapterFactory
{

  public ContainsLogicAdapterFactory()
  {
    super(CoreFunctionIcon.ContainsIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    // Only the adapter type declared in the constructor is served; every other request falls
    // through to null.
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
      definition.register("substring", Messages.getString("ContainsLogicAdapterFactory.1"));
      // UNIQUE, CONVERT, EXCEPTION and COMPAT are the stored values of the four choices, and each
      // label is looked up in the message bundle.
      definition.register(Messages.getString("ContainsLogicAdapterFactory.2"), "nullOption",
          new ComboBoxFieldHandler(Messages.getString("ContainsLogicAdapterFactory.4"), new Item[] {
              new Item("UNIQUE", Messages.getString("ContainsLogicAdapterFactory.6")),
              new Item("CONVERT",
                  Messages.getString("ContainsLogicAdapterFactory.8")),
              new Item("EXCEPTION", Messages.getString("ContainsLogicAdapterFactory.10")),
              new Item("COMPAT",
                  Messages.getString("ContainsLogicAdapterFactory.12")) }));
      return definition;
    }

    return null;
  }
}
