/*
 * Exposes one property-grid row, the start setting of a LeftStringAfterIcon, as an integer field
 * property, and registers the model's start field with addMonitorField. Whether a new start value
 * is accepted is decided by the model's own canChangeStartTo check.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class LeftStringAfterIconPropertySource extends LogicIconPropertySource {

    public LeftStringAfterIconPropertySource(LogicIcon model) {
        super(model);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.designer.gui.PropertySource#getProperties()
     */
    protected Property[] getProperties() {
        List props = new ArrayList();
        props.add(new StartProperty());
        this.addMonitorField(this.getModel().getField("start"));
        return (Property[]) props.toArray(new Property[0]);
    }

    /**
     * 現在編集している {@link CoreFunctionIcon.LeftStringAfterIcon} を返します。
     * @return
     */
    private CoreFunctionIcon.LeftStringAfterIcon getConcreateModel() {
        // Unchecked downcast; StartProperty's constructor calls it, so a model of another type
        // fails when getProperties builds the row.
        return (CoreFunctionIcon.LeftStringAfterIcon) getModel();
    }

    private class StartProperty extends MapperIntFieldProperty {

        public StartProperty() {
            super(PROPERTY_CATEGORY_REQUIRED, Messages.getString("LeftStringAfterIconPropertySource.Start.Name"), Messages
                    .getString("LeftStringAfterIconPropertySource.Start.Description"), getConcreateModel().getField("start"));
            this.setMnemonic(Messages.getString("LeftStringAfterIconPropertySource.Start.Mnemonic"));
        }

        /*
         * @see MapperIntFieldProperty#canChangeTo(Integer)
         */
        protected boolean canChangeTo(Integer value) {
            // The model check signals rejection only by throwing FieldException, and a normal
            // return means the value is allowed. The exception is turned into false and its
            // message is dropped.
            try {
                getConcreateModel().canChangeStartTo(value);
                return true;
            } catch (FieldException e) {
                return false;
            }
        }
    }
}
