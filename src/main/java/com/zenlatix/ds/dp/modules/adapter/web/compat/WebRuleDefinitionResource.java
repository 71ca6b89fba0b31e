/*
 * Resource for a web rule definition. It keeps the configuration and context it was created with
 * and exposes the TARGET_URL, INPUT_HTML_ENCODING and TARGET_RULE_FILE values as strings.
 * DataSpecificationOperation reads the same three keys through getConfiguration rather than
 * through the typed getters. setup, cleanup and destroy perform no work.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.web.common.WebAdapterConstants;

public class WebRuleDefinitionResource implements Resource, WebAdapterConstants {

    private final ResourceConfiguration conf;
    private final ResourceContext context;
    
    public WebRuleDefinitionResource(ResourceConfiguration conf, ResourceContext context) {
        this.conf = conf;
        this.context = context;
    }

    public void setup() throws Exception {
    }

    public void cleanup() throws Exception {
    }

    public void destroy() throws Exception {
    }

    public String getTargetUrl() {
        return this.conf.getValue("TARGET_URL").toString(); //$NON-NLS-1$
    }

    public String getInputHtmlEncoding() {
        return this.conf.getValue("INPUT_HTML_ENCODING").toString(); //$NON-NLS-1$
    }
    
    public String getTargetRuleFile() {
        return this.conf.getValue("TARGET_RULE_FILE").toString(); //$NON-NLS-1$
    }

    public ResourceConfiguration getConfiguration() {
        return this.conf;
    }

}
