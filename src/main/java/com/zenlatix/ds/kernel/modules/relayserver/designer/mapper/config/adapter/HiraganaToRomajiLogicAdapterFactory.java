/*
 * Gives the HiraganaToRomaji function icon one setting, conversionType, chosen from a drop-down
 * with two fixed values. Each request for LogicIconConstraintDefinition builds a new definition
 * that holds only that field, and any other type gets null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class HiraganaToRomajiLogicAdapterFactory extends AdapterFactory {
  public HiraganaToRomajiLogicAdapterFactory() {
    super(ExtendedFunctionIcon.HiraganaToRomajiIcon.class,
        new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
      throws Exception {
    if (adapterType == LogicIconConstraintDefinition.class) {
      LogicIconConstraintDefinition cd = new LogicIconConstraintDefinition();
      // The stored values are the lowercase strings hepburn and kunrei. Messages supplies only the
      // caption and the text shown for each choice, so conversionType always holds one of those
      // two literals.
      cd.register("conversionType", new ComboBoxFieldHandler(Messages.getString("HiraganaToRomajiLogicAdapterFactory.1"), new Item[] { new Item("hepburn", Messages.getString("HiraganaToRomajiLogicAdapterFactory.3")), new Item("kunrei", Messages.getString("HiraganaToRomajiLogicAdapterFactory.5")) })); //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-5$
      return cd;
    }

    return null;
  }
}
