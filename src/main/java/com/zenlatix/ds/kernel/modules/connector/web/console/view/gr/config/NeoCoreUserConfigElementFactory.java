/*
 * Supplies the NeoCore user field as a plain text input from one eagerly created shared instance;
 * the constraint is not read here, and only the common fields are filled in by the base create
 * method.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;

public class NeoCoreUserConfigElementFactory extends WebConfigElementFactory {
    private static final NeoCoreUserConfigElementFactory self = new NeoCoreUserConfigElementFactory();

    private NeoCoreUserConfigElementFactory() {
    }

    public static NeoCoreUserConfigElementFactory getInstance() {
        return self;
    }

    @Override
    protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
        return new TextConfigElement();
    }

}
