/*
 * Builds the grid properties for a concatenation logic icon. When isInServistaMapper() is true it
 * offers an editable input count and a null-option property made by NullOptionTypePropertyFactory;
 * otherwise the returned array is empty. In both cases the "inputCount" field is handed to
 * addMonitorField. Before an edit to the count is accepted, the model is asked whether the change
 * is allowed.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class ConcatIconPropertySource extends LogicIconPropertySource
{
    public ConcatIconPropertySource(LogicIcon model)
    {
        super(model);
    }

    @Override protected Property[] getProperties()
    {
        final CoreFunctionIcon.ConcatIcon logic = (CoreFunctionIcon.ConcatIcon)getModel();

        final List<Property> properties = new ArrayList<Property>();

        if(isInServistaMapper())
        {
            properties.add(new InputCountProperty());

            properties.add(NullOptionTypePropertyFactory.createNullOptionProperty(logic));
        }

        // Runs whether or not the properties above were added.
        addMonitorField(getModel().getField("inputCount"));

        return properties.toArray(new Property[0]);
    }

    /**
     * The same cast as in getProperties; a model of another type throws ClassCastException.
     */
    private CoreFunctionIcon.ConcatIcon getConcreateModel()
    {
        return (CoreFunctionIcon.ConcatIcon)getModel();
    }

    private class InputCountProperty extends MapperIntFieldProperty
    {
        public InputCountProperty()
        {
            super(PROPERTY_CATEGORY_REQUIRED,
                    Messages.getString("ConcatIconPropertySource.InputCount.Name"), //$NON-NLS-1$
                    Messages.getString("ConcatIconPropertySource.InputCount.Description"),   //$NON-NLS-1$
                    getConcreateModel().getField("inputCount"));

            setMnemonic(Messages.getString("ConcatIconPropertySource.InputCount.Mnemonic"));
        }

        /**
         * The model refuses a change by throwing FieldException; its message is dropped and only
         * false reaches the caller, while any other exception propagates.
         */
        @Override protected boolean canChangeTo(Integer newValue)
        {
            try
            {
                getConcreateModel().canChangeInputCountTo(newValue);
                return true;
            }
            catch (FieldException e)
            {
                return false;
            }
        }
    }
}
