/*
 * Adapts a PropertyValueHolder to TablePropertyInformation by reading everything once at
 * construction. Headers are each column's constraint label in column order, and values come from
 * getTableValues. The getters return those same stored arrays.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

public class PropertyValueHolderWrapper implements TablePropertyInformation {
    private final String[] headers;
    private final String[][] values;

    public PropertyValueHolderWrapper(PropertyValueHolder propertyHolder) throws Exception {
        Column[] columns = propertyHolder.getColumns();
        headers = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            headers[i] = columns[i].getConstraint().getLabel();
        }
        values = propertyHolder.getTableValues();
    }

    @Override
    public String[] getHeaders() {
        return headers;
    }

    @Override
    public String[][] getValues() {
        return values;
    }

}
