/*
 * Builds the one property row of a switch item, an integer row for its "conditionCount" field, and
 * hands that field to addMonitorField. The row's canChangeTo accepts a value only if the model's
 * canChangeConditionCountTo throws no FieldException for it.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.SwitchIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class SwitchIconPropertySource extends LogicIconPropertySource {
    public SwitchIconPropertySource(LogicIcon model) {
        super(model);
    }

    protected Property[] getProperties() {
        List properties = new ArrayList();

        // A new row object is built on each call.
        properties.add(new ConditionCountProperty());

        addMonitorField(getModel().getField("conditionCount")); //$NON-NLS-1$

        return (Property[]) properties.toArray(new Property[0]);
    }

    private SwitchIcon getConcreateModel() {
        return (SwitchIcon) getModel();
    }

    /**
     * An inner, non-static class, so it can reach getConcreateModel of the enclosing source, even
     * inside its constructor.
     */
    private class ConditionCountProperty extends MapperIntFieldProperty {
        public ConditionCountProperty() {
            super(
                    PROPERTY_CATEGORY_REQUIRED,
                    Messages.getString("SwitchIconPropertySource.ConditionCount.Name"), //$NON-NLS-1$
                    Messages.getString("SwitchIconPropertySource.ConditionCount.Description"), //$NON-NLS-1$
                    getConcreateModel().getField("conditionCount")); //$NON-NLS-1$
            
            setMnemonic(Messages.getString("SwitchIconPropertySource.ConditionCount.Mnemonic")); //$NON-NLS-1$
        }

        /**
         * Returns true when the model's check completes and false when it throws FieldException;
         * any other exception passes through to the caller.
         */
        protected boolean canChangeTo(Integer value) {
            try {
                getConcreateModel().canChangeConditionCountTo(value);
                return true;
            } catch (FieldException e) {
                return false;
            }
        }
    }
}
