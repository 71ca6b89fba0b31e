/*
 * Supplies the property rows for a sort loop item: two required drop-downs, one for sort type and
 * one for sort order, each storing an integer code. Labels, descriptions and mnemonics come from
 * the message bundle, while the stored codes are fixed here. getProperties builds both rows from
 * the model's "sortType" and "sortOrder" fields and hands the same two fields to addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.SortLoopIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class SortLoopIconPropertySource extends LogicIconPropertySource {
    /**
     * The three labels pair by index with typeValues, so the first label stores 0, the second 1
     * and the third 2.
     */
    private static final String[] typeLabels = {
            Messages.getString("SortLoopIconPropertySource.SortType.LowerFirst"), //$NON-NLS-1$
            Messages.getString("SortLoopIconPropertySource.SortType.UpperFirst"), //$NON-NLS-1$
            Messages.getString("SortLoopIconPropertySource.SortType.NumberFirst") }; //$NON-NLS-1$

    /**
     * Integer codes 0 to 2 are what the "sortType" field holds; changing them changes what
     * existing models mean.
     */
    private static final Object[] typeValues = { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), };

    /**
     * The two labels pair by index with orderValues: the first stores 0 and the second stores 1.
     */
    private static final String[] orderLabels = { Messages.getString("SortLoopIconPropertySource.SortOrder.Ascending"), //$NON-NLS-1$
            Messages.getString("SortLoopIconPropertySource.SortOrder.Descending") }; //$NON-NLS-1$

    private static final Object[] orderValues = { Integer.valueOf(0), Integer.valueOf(1), };

    public SortLoopIconPropertySource(LogicIcon model) {
        super(model);
    }

    protected Property[] getProperties() {
        // The model must be a SortLoopIcon, otherwise this cast throws ClassCastException.
        SortLoopIcon logic = (SortLoopIcon) getModel();

        List properties = new ArrayList();

        MapperEnumProperty sortType = new MapperEnumProperty(PROPERTY_CATEGORY_REQUIRED,
                Messages.getString("SortLoopIconPropertySource.SortType.Name"), //$NON-NLS-1$
                Messages.getString("SortLoopIconPropertySource.SortType.Description"), //$NON-NLS-1$
                logic.getField("sortType")); //$NON-NLS-1$
        // Pairs each stored code with the label at the same index.
        sortType.setData(typeValues, typeLabels);
        sortType.setMnemonic(Messages.getString("SortLoopIconPropertySource.SortType.Mnemonic")); //$NON-NLS-1$
        properties.add(sortType);

        MapperEnumProperty sortOrder = new MapperEnumProperty(PROPERTY_CATEGORY_REQUIRED,
                Messages.getString("SortLoopIconPropertySource.SortOrder.Name"), //$NON-NLS-1$
                Messages.getString("SortLoopIconPropertySource.SortOrder.Description"), //$NON-NLS-1$
                logic.getField("sortOrder")); //$NON-NLS-1$
        sortOrder.setData(orderValues, orderLabels);
        sortOrder.setMnemonic(Messages.getString("SortLoopIconPropertySource.SortOrder.Mnemonic")); //$NON-NLS-1$
        properties.add(sortOrder);

        // Both fields passed to addMonitorField are the ones the two rows edit.
        addMonitorField(getModel().getField("sortType")); //$NON-NLS-1$
        addMonitorField(getModel().getField("sortOrder")); //$NON-NLS-1$

        // Rows come back in the order added, sort type first and sort order second.
        return (Property[]) properties.toArray(new Property[0]);
    }
}
