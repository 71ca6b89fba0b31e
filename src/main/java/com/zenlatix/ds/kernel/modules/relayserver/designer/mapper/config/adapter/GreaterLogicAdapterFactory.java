/*
 * Configures the greater-than comparison icon. getAdapter returns a LogicIconConstraintDefinition
 * carrying one drop-down field, nullOption, and returns null for any other requested type. The
 * field's options mirror those of the greater-or-equal icon.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class GreaterLogicAdapterFactory extends AdapterFactory {
  public GreaterLogicAdapterFactory() {
    super(CalculationIcon.GreaterIcon.class,
        new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
      throws Exception {
    if (adapterType == LogicIconConstraintDefinition.class) {
      LogicIconConstraintDefinition cd = new LogicIconConstraintDefinition();
      // The stored option values are the literal strings EXCLUDE, CONVERT, EXCEPTION and COMPAT,
      // while Messages supplies the drop-down caption and each choice's label. Any code that reads
      // nullOption for this icon will see one of those four strings.
      cd.register(
          Messages.getString("GreaterLogicAdapterFactory.0"), "nullOption", new ComboBoxFieldHandler(Messages.getString("GreaterLogicAdapterFactory.2"), new Item[] {
              new Item("EXCLUDE", Messages.getString("GreaterLogicAdapterFactory.4")),
              new Item("CONVERT", Messages.getString("GreaterLogicAdapterFactory.6")),
              new Item("EXCEPTION", Messages.getString("GreaterLogicAdapterFactory.8")),
              new Item("COMPAT", Messages.getString("GreaterLogicAdapterFactory.10"))
              })); //$NON-NLS-4$ //$NON-NLS-2$ //$NON-NLS-3$
      return cd;
    }

    return null;
  }
}
