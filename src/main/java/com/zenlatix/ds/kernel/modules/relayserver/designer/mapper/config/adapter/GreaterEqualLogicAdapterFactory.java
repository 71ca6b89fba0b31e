/*
 * Builds the settings definition for the greater-or-equal comparison icon. Each call to getAdapter
 * for LogicIconConstraintDefinition creates a new definition and registers one drop-down field
 * stored under the key nullOption. That field's four choices are fixed values whose visible labels
 * come from Messages.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.CalculationIcon;

public class GreaterEqualLogicAdapterFactory extends AdapterFactory {
  public GreaterEqualLogicAdapterFactory() {
    super(CalculationIcon.GreaterEqualIcon.class,
        new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
      throws Exception {
    if (adapterType == LogicIconConstraintDefinition.class) {
      LogicIconConstraintDefinition cd = new LogicIconConstraintDefinition();
      // This three-argument register takes a localized string first, then the property key, then
      // the handler. The values saved for nullOption are EXCLUDE, CONVERT, EXCEPTION and COMPAT,
      // and the Messages text is only what is displayed for each.
      cd.register(
          Messages.getString("GreaterEqualLogicAdapterFactory.0"), "nullOption", new ComboBoxFieldHandler(Messages.getString("GreaterEqualLogicAdapterFactory.2"), new Item[] {
              new Item("EXCLUDE", Messages.getString("GreaterEqualLogicAdapterFactory.4")),
              new Item("CONVERT", Messages.getString("GreaterEqualLogicAdapterFactory.6")),
              new Item("EXCEPTION", Messages.getString("GreaterEqualLogicAdapterFactory.8")),
              new Item("COMPAT", Messages.getString("GreaterEqualLogicAdapterFactory.10"))
              })); //$NON-NLS-4$ //$NON-NLS-2$ //$NON-NLS-3$
      // The definition is populated before it is returned, so the caller receives the nullOption
      // field already in place.
      return cd;
    }

    return null;
  }
}
