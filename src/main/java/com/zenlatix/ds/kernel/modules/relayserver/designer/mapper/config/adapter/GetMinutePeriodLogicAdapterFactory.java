/*
 * Ties ExtendedFunctionIcon.GetMinutePeriodIcon to LogicIconConstraintDefinition. getAdapter hands
 * back an empty definition for that type and null for anything else, which leaves this function
 * without editable settings.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class GetMinutePeriodLogicAdapterFactory extends AdapterFactory {
  public GetMinutePeriodLogicAdapterFactory() {
    super(ExtendedFunctionIcon.GetMinutePeriodIcon.class,
        new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
      throws Exception {
    // Class identity (==) is used instead of isAssignableFrom, so only a request for exactly this
    // class is answered.
    if (adapterType == LogicIconConstraintDefinition.class) {
      return new LogicIconConstraintDefinition();
    }

    return null;
  }
}
