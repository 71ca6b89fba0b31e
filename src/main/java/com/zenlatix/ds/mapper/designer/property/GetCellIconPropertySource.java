/*
 * Supplies property-sheet entries for a logic icon that addresses a cell by row and column index.
 * getProperties builds two required entries, each bound to the model field "rowIndex" or
 * "columnIndex", and passes those same fields to addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class GetCellIconPropertySource extends LogicIconPropertySource {
    public GetCellIconPropertySource(LogicIcon model) {
        super(model);
    }

    @Override
    protected Property[] getProperties() {
        // The order of adding sets the order of the returned array: row index first, then column
        // index.
        List properties = new ArrayList();

        properties.add(createRowIndexProperty());
        properties.add(createColumnIndexProperty());

        addMonitorField(getModel().getField("rowIndex"));
        addMonitorField(getModel().getField("columnIndex"));

        // The cast is needed because the list is raw; toArray sizes a new Property array to the
        // two entries.
        return (Property[]) properties.toArray(new Property[0]);
    }

    private MapperFieldProperty createColumnIndexProperty() {
        // Label, description and mnemonic come from Messages keys under the ColumnIndex prefix.
        MapperFieldProperty prop = new MapperFieldProperty(
            PROPERTY_CATEGORY_REQUIRED, 
            Messages.getString("GetCellIconPropertySource.ColumnIndex.Name"), 
            Messages.getString("GetCellIconPropertySource.ColumnIndex.Description"), 
            getModel().getField("columnIndex"),
            true,
            getServices());
        prop.setMnemonic(Messages.getString("GetCellIconPropertySource.ColumnIndex.Mnemonic"));
        
        return prop;
    }

    private MapperFieldProperty createRowIndexProperty() {
        // Matches the column version, using RowIndex keys and the rowIndex field.
        MapperFieldProperty prop = new MapperFieldProperty(
            PROPERTY_CATEGORY_REQUIRED, 
            Messages.getString("GetCellIconPropertySource.RowIndex.Name"), 
            Messages.getString("GetCellIconPropertySource.RowIndex.Description"), 
            getModel().getField("rowIndex"),
            true,
            getServices());
        prop.setMnemonic(Messages.getString("GetCellIconPropertySource.RowIndex.Mnemonic"));
        
        return prop;
    }

}
