/*
 * Supplies the FTP user field as a plain text input from one eagerly created shared instance; the
 * constraint is not read here, and only the common fields are filled in by the base create method.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;

public class FtpUserConfigElementFactory extends WebConfigElementFactory {
    private static final FtpUserConfigElementFactory self = new FtpUserConfigElementFactory();

    private FtpUserConfigElementFactory() {
    }

    public static FtpUserConfigElementFactory getInstance() {
        return self;
    }

    @Override
    protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
        return new TextConfigElement();
    }

}
