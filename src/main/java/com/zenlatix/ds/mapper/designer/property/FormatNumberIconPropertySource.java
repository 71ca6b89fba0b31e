/*
 * Provides a single required format property for a format-number icon, bound to the model's format
 * field and registered for monitoring. Its setValue first lets the icon check the new format, and
 * a FieldException from canChangeFormatTo stops the write.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class FormatNumberIconPropertySource extends LogicIconPropertySource
{
    public FormatNumberIconPropertySource(LogicIcon model)
    {
        super(model);
    }

    protected Property[] getProperties()
    {
        List<Property> properties = new ArrayList<Property>();
        properties.add(new FormatProperty());
        addMonitorField(getModel().getField("format"));
        return properties.toArray(new Property[0]);
	}

    /**
     * Used by the property, and requires the model to be a FormatNumberIcon.
     */
    private CoreFunctionIcon.FormatNumberIcon getConcreateModel()
    {
        return (CoreFunctionIcon.FormatNumberIcon) getModel();
    }

	private class FormatProperty extends MapperFieldProperty
    {
        public FormatProperty()
        {
            super(PROPERTY_CATEGORY_REQUIRED, 
            	  Messages.getString("FormatNumberIconPropertySource.Format.Name"),
            	  Messages.getString("FormatNumberIconPropertySource.Format.Description"),
            	  getConcreateModel().getField("format"));
            setMnemonic(Messages.getString("FormatNumberIconPropertySource.Format.Mnemonic"));
		}

		public void setValue(Object value)
		{
			// A null value is ignored, leaving the current format.
			if (value == null)
			{
				return;
			}
			
			try
			{
				// The format is stored only when canChangeFormatTo returns normally; a
				// FieldException is caught and dropped, so a rejected format leaves the field
				// unchanged with no message.
				getConcreateModel().canChangeFormatTo((String)value);
				super.setValue(value);
			}
			catch (FieldException e)
			{
			}
		}
	}
}
