/*
 * Gives the DecimalFormat icon a single setting, format, whose label comes from the message
 * bundle. A fresh definition is built on every call, and other adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

@SuppressWarnings("rawtypes")
public class DecimalFormatLogicAdapterFactory
    extends AdapterFactory
{

  public DecimalFormatLogicAdapterFactory()
  {
    super(ExtendedFunctionIcon.DecimalFormatIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();
      // Only a key and a label are given, with no explicit field handler and no check on the
      // entered text.
      definition.register("format", Messages.getString("DecimalFormatLogicAdapterFactory.1"));
      return definition;
    }
    return null;
  }
}
