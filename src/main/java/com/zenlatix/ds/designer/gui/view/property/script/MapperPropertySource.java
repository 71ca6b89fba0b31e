/*
 * Builds the property table for a mapper component, with rows in this order: name, any rows a
 * subclass adds, comment, then an optional input-data row. Each row is bound to a field of the
 * model. After afterInit, a model listener keeps the input-data list field in step with the
 * model's input source, and disposeContent removes that listener again.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MapperPropertySource extends ComponentModelPropertySource
        implements ScriptDesignerConstants {

    // state
    private final MapperModel model;

    /**
     * Created in afterInit, so it stays null until then. The listener relies on afterInit having
     * run before any "inputDataFlow" change arrives.
     */
    private ListField inputDataField;

    private FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListener() {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // A cleared input source shows the NO_INPUT_DATA marker instead of null. Any other
            // "inputDataFlow" value is copied across, and events with other ids are ignored.
            if ("inputDataFlow".equals(e.getId()) && null == model.getInputFrom()) { //$NON-NLS-1$
                inputDataField.setValue(ModelConstants.NO_INPUT_DATA);
            } else if ("inputDataFlow".equals(e.getId())) { //$NON-NLS-1$
                inputDataField.setValue(model.getInputFrom());
            } 
        }
    };

    MapperPropertySource(MapperModel model) throws Exception {
        super(model);
        Assert.notNull(model, "MapperModel"); //$NON-NLS-1$
        this.model = model;
    }

    protected void afterInit() throws Exception {
        model.addFieldValueChangeListener(fieldValueChangeListener);

        StringField nameField = (StringField) model.getField("name"); //$NON-NLS-1$
        addMonitorField(nameField);

        inputDataField = PropertySourceUtil.createSingleInputFromField(model.getParentScript(),
                model);
        addMonitorField(inputDataField);

        StringField commentField = (StringField) model.getField("comment"); //$NON-NLS-1$
        addMonitorField(commentField);

        // The order rows are added here is the order they appear in the table.
        List<Property> propertyList = new ArrayList();

        FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME,
                MessageFormat.format(Messages.getString("MapperPropertySource.Name.Description"), //$NON-NLS-1$
                        model.getLabel()), nameField, false, getServices());
        nameProperty.setStrict(true);
        Property commentProperty = new CommentProperty(getServices(), commentField);

        propertyList.add(nameProperty);
        propertyList.addAll(Arrays.asList(createAdditionalProperties()));
        propertyList.add(commentProperty);
        
        // If the subclass returns null, the table has no input-data row.
        Property inputDataProperty = createInputDataProperty(inputDataField);
        if (inputDataProperty != null) {
            propertyList.add(inputDataProperty);
        }
        
        setTableModel(new PropertyTableModel(propertyList));
    }

    /**
     * Removing the listener stops the model from updating this source after disposal.
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        model.removeFieldValueChangeListener(fieldValueChangeListener);
    }

    MapperModel getModel() {
        return model;
    }
    
    /**
     * The default adds no rows. An override returns rows that are placed between the name and
     * comment rows.
     */
    Property[] createAdditionalProperties() {
        return new Property[0];
    }
    
    abstract Property createInputDataProperty( Field inputDataField);
}
