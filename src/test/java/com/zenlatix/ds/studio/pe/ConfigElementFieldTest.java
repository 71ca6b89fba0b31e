package com.zenlatix.ds.studio.pe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.Configurator;

import org.junit.jupiter.api.Test;

/**
 * A settings page shows a setting's status as its marker and message, so a required setting left
 * empty must carry the required error from the start, and filling it must clear it.
 */
class ConfigElementFieldTest {

    @Test
    void emptyRequiredSettingShowsRequiredError() throws Exception {
        Fillin clientId = new Fillin();
        clientId.setRequired(true);
        Configurator configurator = new Configurator();
        configurator.addSimpleParameter("clientId", clientId);
        // The element has no value yet, so the field's status right after construction must
        // already be the required error.
        ConfigElementField field = new ConfigElementField(
                new PropertiesConfigElementProvider(configurator).getElement("clientId"), null);

        assertEquals(Status.ERROR, field.getStatus().getSeverity());
        assertEquals("A required property is not specified.", field.getStatus().getMessage());

        // A non-empty value meets the constraint, so the status drops back to OK.
        field.setValue("my-client");
        assertEquals(Status.OK, field.getStatus().getSeverity());
    }
}
