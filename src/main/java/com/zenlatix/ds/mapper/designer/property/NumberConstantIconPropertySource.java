/*
 * Shows a number constant icon's "constant" field as one required, editable number property in a
 * property grid; input that does not parse as a decimal is dropped instead of stored.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.NumberCellEditor;
import com.jidesoft.grid.NumberCellRenderer;
import com.jidesoft.grid.Property;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.table.TableCellRenderer;

public class NumberConstantIconPropertySource extends LogicIconPropertySource {
    
    public NumberConstantIconPropertySource(LogicIcon model) {
	super(model);
    }

    @Override
    protected Property[] getProperties() {
	List<Property> properties = new ArrayList<Property>();
	
	properties.add(new NumberProperty());
	
	// Registers the same "constant" field that NumberProperty edits; this runs on every call of
	// getProperties.
	addMonitorField(getModel().getField("constant")); //$NON-NLS-1$
	return properties.toArray(new Property[0]);
    }
    
    /**
     * Reads the enclosing source's model, so it can only be created through a
     * NumberConstantIconPropertySource instance.
     */
    private class NumberProperty extends MapperFieldProperty {


	public NumberProperty() {
	    super(PROPERTY_CATEGORY_REQUIRED,
		    Messages
			    .getString("NumberConstantIconPropertySource.Constant.Name"), //$NON-NLS-1$
		    Messages
			    .getString("NumberConstantIconPropertySource.Constant.Description"), //$NON-NLS-1$
		    NumberConstantIconPropertySource.this.getModel().getField("constant") //$NON-NLS-1$
		    );

	    setMnemonic(Messages
		    .getString("NumberConstantIconPropertySource.Constant.Mnemonic")); //$NON-NLS-1$

	}

	@Override
	public void setValue(Object value) {
	    try {
		// just check whether number
		new BigDecimal(value.toString());

		super.setValue(value);
	    } catch (NumberFormatException e) {
		// incorrect value
	    }
	}

	@Override
	public CellEditor getCellEditor() {

	    return new NumberCellEditor();
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
	    return new NumberCellRenderer();
	}
    }
}
