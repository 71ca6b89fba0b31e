/*
 * Builds the property-grid entries for a single-line string constant logic icon. getProperties,
 * overriding the LogicIconPropertySource hook, returns one required-category property bound to the
 * model's "constant" field, with its label, description and mnemonic read from Messages, and
 * passes that same field to addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * SingleLineStringConstantIcon用のPropertySourceクラスです
 * 
 */
public class SingleLineStringConstantIconPropertySource extends LogicIconPropertySource {

  /**
   * コンストラクタです
   * 
   * @param model モデル
   */
  public SingleLineStringConstantIconPropertySource(LogicIcon model) {
    super(model);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.zenlatix.ds.mapper.designer.property.LogicIconPropertySource#getProperties
   * ()
   */
  @Override
  protected Property[] getProperties() {
    List<Property> properties = new ArrayList<Property>();

    // The label, description and mnemonic keys all share the
    // SingleLineStringConstantIconPropertySource.Constant prefix, so the displayed text comes from
    // the message bundle.
    MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
                                                           Messages
                                                               .getString("SingleLineStringConstantIconPropertySource.Constant.Name"), //$NON-NLS-1$
                                                           Messages
                                                               .getString("SingleLineStringConstantIconPropertySource.Constant.Description"), //$NON-NLS-1$
                                                           getModel()
                                                               .getField(
                                                                         "constant"), //$NON-NLS-1$
                                                           true, getServices());
    property.setMnemonic(Messages
        .getString("SingleLineStringConstantIconPropertySource.Constant.Mnemonic")); //$NON-NLS-1$
    properties.add(property);

    // The property above and this call both look up the model field by the string "constant", so
    // renaming the field means changing both lookups.
    addMonitorField(getModel().getField("constant")); //$NON-NLS-1$

    // The returned array always holds exactly one element.
    return properties.toArray(new Property[0]);
  }
}
