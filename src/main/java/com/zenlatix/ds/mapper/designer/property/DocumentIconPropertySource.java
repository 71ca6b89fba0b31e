/*
 * Exposes a document icon's xPath model field as its only property, placed in the required
 * category with a localized name, description and mnemonic.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class DocumentIconPropertySource extends LogicIconPropertySource {

    public DocumentIconPropertySource(LogicIcon documentIcon) {
        super(documentIcon);
    }

    @Override
    protected Property[] getProperties() {
        List<Property> r = new ArrayList<Property>();
        r.add(createXPathProperty());
        // Each call also passes the same xPath field to addMonitorField, alongside building its
        // property.
        addMonitorField(getModel().getField("xPath"));
        // The empty array only sets the element type, so the result always holds exactly one
        // property.
        return r.toArray(new Property[] {});
    }

    private MapperFieldProperty createXPathProperty() {
        MapperFieldProperty property = new MapperFieldProperty(
                PROPERTY_CATEGORY_REQUIRED, Messages
                        .getString("DocumentIconPropertySource.XPath.Name"), Messages
                        .getString("DocumentIconPropertySource.XPath.Description"),
                getModel().getField("xPath"), true, getServices());
        property.setMnemonic(Messages.getString("DocumentIconPropertySource.XPath.Mnemonic"));
        return property;
    }

}
