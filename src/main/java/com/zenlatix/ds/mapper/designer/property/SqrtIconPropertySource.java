/*
 * Builds the property-grid entries for a square-root logic icon. getProperties casts the model to
 * ExtendedFunctionIcon.SqrtIcon. Only when isInServistaMapper() is true does it add scaling mode,
 * specified scale, rounding mode and null-option properties from the two factories, and pass three
 * scaling fields to addMonitorField. Otherwise it returns an empty array.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * SqrtIcon用のPropertySourceクラスです
 * 
 */
public class SqrtIconPropertySource extends LogicIconPropertySource {

  public SqrtIconPropertySource(LogicIcon model) {
    super(model);
  }

  @Override
  protected Property[] getProperties() {
    // The cast in getConcreateModel throws ClassCastException if the constructor was given a
    // LogicIcon of another type.
    ExtendedFunctionIcon.SqrtIcon logic = getConcreateModel();
    List<Property> properties = new ArrayList<Property>();

    // for ServistaMapper
    if (isInServistaMapper()) {
      // SignificantDigitCategory
      properties.add(ScalingOptionTypePropertyFactory.createScalingModeProperty(logic));
      properties.add(ScalingOptionTypePropertyFactory.createSpecifiedScaleProperty(logic,
                                                                                   getServices()));
      properties.add(ScalingOptionTypePropertyFactory.createRoudingModeProperty(logic));

      // NullCategory
      properties.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));

      // These three field names are looked up by string, so each must match a model field exactly.
      addMonitorField(getModel().getField("scalingMode")); //$NON-NLS-1$
      addMonitorField(getModel().getField("specifiedScale")); //$NON-NLS-1$
      addMonitorField(getModel().getField("roundingMode")); //$NON-NLS-1$
    }

    return properties.toArray(new Property[0]);
  }

  private ExtendedFunctionIcon.SqrtIcon getConcreateModel() {
    return (ExtendedFunctionIcon.SqrtIcon)getModel();
  }

}
