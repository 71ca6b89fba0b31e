/*
 * Gives the decrypt icon a single combo-box setting with two choices, COMPAT and EXCEPTION, in
 * that order. Unlike the other factories here, both strings before the handler come from the
 * message bundle rather than a literal key. A new definition is built per call, and other adapter
 * types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

@SuppressWarnings("rawtypes")
public class DecryptLogicAdapterFactory
    extends AdapterFactory
{

  public DecryptLogicAdapterFactory()
  {
    super(ExtendedFunctionIcon.DecryptIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
      // Because the second argument is a bundle lookup where other factories pass a literal key
      // such as nullOption, changing that message entry changes the key this setting is registered
      // under.
      definition.register(Messages.getString("DecryptLogicAdapterFactory.0"), Messages.getString("DecryptLogicAdapterFactory.1"), new ComboBoxFieldHandler(
          Messages.getString("DecryptLogicAdapterFactory.2"),
          new Item[] { new Item("COMPAT", Messages.getString("DecryptLogicAdapterFactory.4")),
              new Item("EXCEPTION", Messages.getString("DecryptLogicAdapterFactory.6")) }));
      return definition;
    }
    return null;
  }
}
