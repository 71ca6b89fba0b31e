/*
 * Supplies the property entries for a character-replacement logic icon. It returns two required
 * MapperFieldProperty entries, bound to the model's "oldCharacters" and "newCharacters" fields,
 * and registers both fields through addMonitorField. The two factory methods differ only in their
 * message keys and field name.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字置換のロジックアイコンに対応する{@link PropertySource}を実装するクラスです。 ロジックアイコンの詳細は{@link Messages}に記述されています。
 */
public class TranslateIconPropertySource extends LogicIconPropertySource {

    @Override
    protected Property[] getProperties() {

        List<Property> properties = new ArrayList<Property>();
        // The array keeps insertion order, so the input-characters entry always precedes the
        // output-characters entry.
        properties.add(createOldCharsProperty());
        properties.add(createNewCharsProperty());
        // Both fields are registered on each call, after the two entries are built.
        addMonitorField(getModel().getField(
                "oldCharacters"));
        addMonitorField(getModel().getField(
                "newCharacters"));

        return properties.toArray(new Property[] {});
    }

    public TranslateIconPropertySource(LogicIcon model) {

        super(model);
    }

    /**
     * The OutputChars message keys label the newCharacters field, so renaming a key or a field
     * means updating this pairing.
     */
    private MapperFieldProperty createNewCharsProperty() {

        MapperFieldProperty property = new MapperFieldProperty(
                PROPERTY_CATEGORY_REQUIRED, Messages
                        .getString("TranslateIconPropertySource.OutputChars.Name"),
                Messages
                        .getString("TranslateIconPropertySource.OutputChars.Description"),
                getModel()
                        .getField("newCharacters"),
                true, getServices());
        property.setMnemonic(Messages
                .getString("TranslateIconPropertySource.OutputChars.Mnemonic"));
        return property;
    }

    /**
     * The InputChars message keys label the oldCharacters field, mirroring createNewCharsProperty
     * with the opposite field and keys.
     */
    private MapperFieldProperty createOldCharsProperty() {

        MapperFieldProperty property = new MapperFieldProperty(
                PROPERTY_CATEGORY_REQUIRED, Messages
                        .getString("TranslateIconPropertySource.InputChars.Name"),
                Messages
                        .getString("TranslateIconPropertySource.InputChars.Description"),
                getModel()
                        .getField("oldCharacters"),
                true, getServices());
        property.setMnemonic(Messages
                .getString("TranslateIconPropertySource.InputChars.Mnemonic"));
        return property;
    }

}
