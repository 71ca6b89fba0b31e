/*
 * Exposes one property-grid row, the length setting of a LeftStringIcon, as an integer field
 * property, and registers the model's length field with addMonitorField. Acceptance of a new
 * length is delegated to the model's canChangeLengthTo.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class LeftStringIconPropertySource extends LogicIconPropertySource {

    public LeftStringIconPropertySource(LogicIcon model) {
        super(model);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.designer.gui.PropertySource#getProperties()
     */
    protected Property[] getProperties() {
        List props = new ArrayList();
        props.add(new LengthProperty());
        this.addMonitorField(this.getModel().getField("length"));
        return (Property[]) props.toArray(new Property[0]);
    }

    /**
     * 現在編集している {@link CoreFunctionIcon.LeftStringIcon} を返します。
     * @return
     */
    private CoreFunctionIcon.LeftStringIcon getConcreateModel() {
        // Unchecked downcast used by LengthProperty both in its constructor and in canChangeTo.
        return (CoreFunctionIcon.LeftStringIcon) getModel();
    }

    private class LengthProperty extends MapperIntFieldProperty {

        public LengthProperty() {
            super(PROPERTY_CATEGORY_REQUIRED, Messages.getString("LeftStringIconPropertySource.Length.Name"), Messages
                    .getString("LeftStringIconPropertySource.Length.Description"), getConcreateModel().getField("length"));
            this.setMnemonic(Messages.getString("LeftStringIconPropertySource.Length.Mnemonic"));
        }

        /*
         * @see MapperIntFieldProperty#canChangeTo(Integer)
         */
        protected boolean canChangeTo(Integer value) {
            // Maps the model check to a boolean: a normal return means accept and a FieldException
            // means reject. Other exception types are not caught and propagate.
            try {
                getConcreateModel().canChangeLengthTo(value);
                return true;
            } catch (FieldException e) {
                return false;
            }
        }
    }

}
