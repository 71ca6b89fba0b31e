/*
 * Builds the options editor for the HankakuToZenkaku function icon. getAdapter registers one
 * drop-down for kanaTransformType and four check boxes on a fresh definition, each under a
 * property key, and all visible text comes from Messages.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.CheckBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ComboBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

public class HankakuToZenkakuLogicAdapterFactory extends AdapterFactory {
  public HankakuToZenkakuLogicAdapterFactory() {
    super(ExtendedFunctionIcon.HankakuToZenkakuIcon.class,
        new Class[] { LogicIconConstraintDefinition.class });
  }

  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
      throws Exception {
    if (adapterType == LogicIconConstraintDefinition.class) {
      LogicIconConstraintDefinition cd = new LogicIconConstraintDefinition();
      // The drop-down stores one of the strings "0", "1" or "2" rather than a number, so
      // kanaTransformType holds a string value.
      cd.register("kanaTransformType", new ComboBoxFieldHandler(Messages.getString("HankakuToZenkakuLogicAdapterFactory.1"), new Item[]{new Item("0", Messages.getString("HankakuToZenkakuLogicAdapterFactory.3")), new Item("1", Messages.getString("HankakuToZenkakuLogicAdapterFactory.5")), new Item("2", Messages.getString("HankakuToZenkakuLogicAdapterFactory.7"))})); //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-5$ //$NON-NLS-7$
      // The alphabet, number and mark check boxes use the two-argument register, which takes only
      // a property key and its handler.
      cd.register("alphabetTransformEnabled", new CheckBoxFieldHandler(Messages.getString("HankakuToZenkakuLogicAdapterFactory.9"))); //$NON-NLS-1$
      cd.register("numberTransformEnabled", new CheckBoxFieldHandler(Messages.getString("HankakuToZenkakuLogicAdapterFactory.11"))); //$NON-NLS-1$
      cd.register("markTransformEnabled", new CheckBoxFieldHandler(Messages.getString("HankakuToZenkakuLogicAdapterFactory.13"))); //$NON-NLS-1$
      // Unlike the three check boxes above, this one uses the three-argument register. It passes
      // an extra localized string before the key markMiddleDotTransformEnabled, the same form the
      // comparison icons use for nullOption.
      cd.register(Messages.getString("HankakuToZenkakuLogicAdapterFactory.14"), "markMiddleDotTransformEnabled", new CheckBoxFieldHandler(Messages.getString("HankakuToZenkakuLogicAdapterFactory.16"))); //$NON-NLS-2$
      return cd;
    }

    return null;
  }
}
