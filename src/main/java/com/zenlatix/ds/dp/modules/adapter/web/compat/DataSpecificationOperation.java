/*
 * Runs the rules of a web rule definition resource and returns their result as a DOM document.
 * execute reads the resource name stored under WEB_RULE_DEFINITION and fetches that resource from
 * the operation context. createCompatWebContext then copies the resource's target URL, input HTML
 * encoding and rule file location into a new CompatWebContext backed by the context's FileManager
 * proxy. Execute runs against that context, and its Document is the single value of the returned
 * map; each call builds its own context.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebAdapterConstants;
import com.zenlatix.ds.dp.web.common.rules.Execute;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class DataSpecificationOperation implements Operation, WebAdapterConstants {

    private final OperationConfiguration conf;
    private final OperationContext context;
    
    public DataSpecificationOperation(OperationConfiguration conf, OperationContext context) {
        this.conf = conf;
        this.context = context;
    }

    public Map execute(Map inputData) throws Exception {
        String referenceName = this.conf.getValue("WEB_RULE_DEFINITION").toString(); //$NON-NLS-1$
        if (referenceName == null) {
            throw new ResourceNotFoundException(referenceName);
        }
        
        // The resource found under that name must be a WebRuleDefinitionResource; any other type
        // fails here with a ClassCastException.
        WebRuleDefinitionResource resource = (WebRuleDefinitionResource) this.context.getResource(referenceName);
        CompatWebContext ctx = createCompatWebContext(resource);
        Execute execute = new Execute(ctx, this.context);
        Document document = execute.execute();
        
        // Callers read the result under the key main_data; the map holds no other entries.
        Map ret = new HashMap();
        ret.put("main_data", document); //$NON-NLS-1$
        return ret;
    }

    private CompatWebContext createCompatWebContext(WebRuleDefinitionResource resource) throws Exception {
        ResourceConfiguration conf = resource.getConfiguration();
        String targetUrl = conf.getValue("TARGET_URL").toString(); //$NON-NLS-1$
        String inputHtmlEncoding = conf.getValue("INPUT_HTML_ENCODING").toString(); //$NON-NLS-1$
        String targetRuleFile = conf.getValue("TARGET_RULE_FILE").toString(); //$NON-NLS-1$

        // Only the rule file is checked: a null or empty path stops the call with
        // InvalidPropertyConfigurationException before any FileManager lookup, while an empty URL
        // or encoding is passed on unchanged.
        if (targetRuleFile == null || "".equals(targetRuleFile)) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("DataSpecificationOperation.msg.no.rulefile.specified")); //$NON-NLS-1$
        }

        FileManager fm = this.context.getProxy(FileManager.class);
        CompatWebContext ctx = CompatWebContext.newInstance(fm);
        ctx.setTargetUrl(targetUrl);
        ctx.setInputHtmlEncoding(inputHtmlEncoding);
        ctx.setRuleFileLocation(targetRuleFile);
        
        return ctx;
    }

    public void destroy() throws Exception {
    }

}
