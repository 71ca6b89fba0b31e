/*
 * Builds the property rows for a sum function item. When isInServistaMapper returns true it adds
 * the three scaling rows from ScalingOptionTypePropertyFactory and hands their fields to
 * addMonitorField; otherwise it returns an empty array and monitors nothing.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class SumIconPropertySource extends LogicIconPropertySource {
    public SumIconPropertySource(LogicIcon model) {
        super(model);
    }

    protected Property[] getProperties() {
        // The model must be a CoreFunctionIcon.SumIcon; the factory calls below also need it to be
        // a ScalingOptionType.
        CoreFunctionIcon.SumIcon logic = getConcreateModel();

        List properties = new ArrayList();

        // サーヴィスグラフのみ ScalingOptionTypeインタフェースのプロパティ
        if (isInServistaMapper()) {
            // Rows are added in the order scaling mode, specified scale, rounding mode, which is
            // the order returned.
            properties.add(ScalingOptionTypePropertyFactory.createScalingModeProperty(logic));
            properties.add(ScalingOptionTypePropertyFactory.createSpecifiedScaleProperty(logic, getServices()));
            properties.add(ScalingOptionTypePropertyFactory.createRoudingModeProperty(logic));

            // These are the same three field names the factory methods read.
            addMonitorField(getModel().getField("scalingMode")); //$NON-NLS-1$
            addMonitorField(getModel().getField("specifiedScale"));
            addMonitorField(getModel().getField("roundingMode")); //$NON-NLS-1$
        }

        // Outside the Servista mapper the list is empty, so this returns a zero-length array.
        return (Property[]) properties.toArray(new Property[0]);
    }

    private CoreFunctionIcon.SumIcon getConcreateModel() {
        return (CoreFunctionIcon.SumIcon) getModel();
    }
}
