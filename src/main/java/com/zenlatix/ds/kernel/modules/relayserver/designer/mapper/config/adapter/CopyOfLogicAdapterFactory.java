/*
 * Gives the copy-of icon an empty LogicIconConstraintDefinition, so no settings are registered for
 * it; other adapter types get null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CopyOfIcon;

@SuppressWarnings({"rawtypes", "unchecked" })
public class CopyOfLogicAdapterFactory
    extends AdapterFactory
{

  public CopyOfLogicAdapterFactory()
  {
    super(CopyOfIcon.class, new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptable, Class adapterType)
      throws Exception
  {
    if (adapterType == LogicIconConstraintDefinition.class)
    {
      // A new empty definition is returned on each call, with no fields registered.
      return new LogicIconConstraintDefinition();
    }

    return null;
  }
}
