/*
 * Supplies the property entries for a logic icon whose model holds a "propertyName" field. It
 * returns a single required MapperFieldProperty bound to that field, with its name, description
 * and mnemonic read from Messages, and registers the same field through addMonitorField.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * システムプロパティのロジックアイコンに対応する{@link PropertySource}を実装するクラスです。 ロジックアイコンの詳細は{@link Messages}に記述されています。
 */
public class SystemPropertyIconPropertySource extends LogicIconPropertySource {

    @Override
    protected Property[] getProperties() {

        List<Property> properties = new ArrayList<Property>();

        properties.add(createProperty());
        // The field is registered on every call to getProperties, as a side step apart from the
        // returned list.
        addMonitorField(getModel().getField("propertyName"));

        return properties.toArray(new Property[] {});
    }

    public SystemPropertyIconPropertySource(LogicIcon model) {
        super(model);
    }

    /**
     * Looks up the model field again rather than sharing the one passed to addMonitorField.
     */
    private MapperFieldProperty createProperty() {
        MapperFieldProperty property = new MapperFieldProperty(PROPERTY_CATEGORY_REQUIRED,
                Messages.getString("SystemPropertyIconPropertySource.PropertyName.Name"),
                Messages.getString("SystemPropertyIconPropertySource.PropertyName.Description"),
                getModel().getField("propertyName"), true, getServices());
        property.setMnemonic(Messages.getString("SystemPropertyIconPropertySource.PropertyName.Mnemonic"));
        return property;
    }
}
