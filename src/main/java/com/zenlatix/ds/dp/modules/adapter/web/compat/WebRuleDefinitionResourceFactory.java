/*
 * Defines the web_rule_definition resource type and the settings dialog for it. createResource
 * wraps a configuration in a WebRuleDefinitionResource, and createResourceConfigurator adds fields
 * for the target URL, the input HTML encoding and a wrd rule file, plus two buttons: a rule-file
 * wizard and a connection test. Three observers copy each edited field into the wizard's
 * constraint, and the wizard handler writes the wizard's three results back into the fields, so
 * fields and wizard stay in step in both directions. The connection test builds a
 * CompatWebContext, checks the target URL against the rule file's first rule, then opens the URL
 * and reports the outcome in a dialog.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.CreateWebRuleFileWizardConstraint;
import com.zenlatix.ds.dp.web.common.Encoding;
import com.zenlatix.ds.dp.web.common.WebAdapterConstants;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.net.Connection;
import com.zenlatix.ds.dp.web.common.net.ConnectionFactory;
import com.zenlatix.ds.dp.web.common.net.FileConnection;
import com.zenlatix.ds.dp.web.common.net.FileErrorResponse;
import com.zenlatix.ds.dp.web.common.net.FileRequest;
import com.zenlatix.ds.dp.web.common.net.FileResponse;
import com.zenlatix.ds.dp.web.common.net.HttpConnection;
import com.zenlatix.ds.dp.web.common.net.HttpErrorResponse;
import com.zenlatix.ds.dp.web.common.net.HttpRequest;
import com.zenlatix.ds.dp.web.common.net.HttpResponse;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.dp.web.common.rules.RuleFile;
import com.zenlatix.ds.dp.web.common.rules.RuleUtil;

import java.io.IOException;

public class WebRuleDefinitionResourceFactory implements ResourceFactory, WebAdapterConstants {

    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        return new WebRuleDefinitionResource(conf, context);
    }

    /**
     * All five parameters are added before the observers and handlers are set; those look
     * parameters up by key when an event fires and cast the result, so every key they name
     * (WIZARD, TARGET_URL, INPUT_HTML_ENCODING, TARGET_RULE_FILE) must already be registered by
     * the add calls above.
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        addTargetUrlParamter(configurator);
        addInputHtmlEncodingParamter(configurator);
        addTargetRuleFileParameter(configurator);
        // The wizard constraint is seeded from the values already stored in the configuration, so
        // an edited resource opens the wizard with its saved URL, encoding and rule file.
        addWizardActionParameter(configurator);
        addConnectTestActionParameter(configurator);
        configurator.setObserver("TARGET_URL", new TargetUrlParameterObserver()); //$NON-NLS-1$
        configurator.setObserver("INPUT_HTML_ENCODING", new InputHtmlEncodingParameterObserver()); //$NON-NLS-1$
        configurator.setObserver("TARGET_RULE_FILE", new RuleFileParameterObserver()); //$NON-NLS-1$
        // Handler keys match the ActionParameter keys added above, CONNECT_TEST and WIZARD.
        configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler()); //$NON-NLS-1$
        configurator.setActionHandler("WIZARD", new WizardActionHandler()); //$NON-NLS-1$
        return configurator;
    }

    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setPoolDisabled(true);
        meta.setPoolSupported(false);
        meta.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.meta.label")); //$NON-NLS-1$
        return meta;
    }

    public String getResourceName() {
        // The DataSpecificationOperationFactory resource constraint uses this same string as its
        // name pattern, so renaming it here needs the same change there.
        return "web_rule_definition"; //$NON-NLS-1$
    }

    /**
     * The target URL is optional because each rule carries a base URL: when this field is empty,
     * openTestForRuleFile takes the first rule's base URL instead.
     */
    private void addTargetUrlParamter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setRequired(false);
        constraint.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.target.url.label")); //$NON-NLS-1$
        constraint.setShortcut("U"); //$NON-NLS-1$
        constraint.setDescription(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.target.url.desc")); //$NON-NLS-1$
        
        SimpleParameter parameter = new SimpleParameter("TARGET_URL", constraint); //$NON-NLS-1$
        configurator.addSimpleParameter(parameter);
    }
    
    /**
     * The list shows the items from Encoding.getEncodingItems; WizardActionHandler maps encoding
     * names returned by the wizard back to these items' values before storing them.
     */
    private void addInputHtmlEncodingParamter(ResourceConfigurator configurator) {
        Multi constraint = new Multi();
        constraint.setRequired(false);
        constraint.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.input.html.encoding.label")); //$NON-NLS-1$
        constraint.setShortcut("E"); //$NON-NLS-1$
        constraint.setDescription(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.input.html.encoding.desc")); //$NON-NLS-1$
        constraint.setItems(Encoding.getEncodingItems("input.encoding")); //$NON-NLS-1$
        
        SimpleParameter parameter = new SimpleParameter("INPUT_HTML_ENCODING", constraint); //$NON-NLS-1$
        configurator.addSimpleParameter(parameter);
    }

    /**
     * The rule file is the one required field, and the file chooser offers files with the wrd
     * extension; DataSpecificationOperation also rejects an empty path at run time.
     */
    private void addTargetRuleFileParameter(ResourceConfigurator configurator) {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setRequired(true);
        constraint.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.target.rulefile.label")); //$NON-NLS-1$
        constraint.setFileExtensions(new String[] { "wrd" }); //$NON-NLS-1$
        constraint.setShortcut("F"); //$NON-NLS-1$
        constraint.setDescription(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.target.rulefile.desc")); //$NON-NLS-1$
        
        SimpleParameter parameter = new SimpleParameter("TARGET_RULE_FILE", constraint); //$NON-NLS-1$
        configurator.addSimpleParameter(parameter);
    }

    private void addConnectTestActionParameter(ResourceConfigurator configurator) {
        ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.connection.test.label")); //$NON-NLS-1$
        constraint.setButtonType(1);
        constraint.setShortcut("T"); //$NON-NLS-1$

        ActionParameter parameter = new ActionParameter("CONNECT_TEST", constraint); //$NON-NLS-1$
        configurator.addActionParameter(parameter);
    }

    /**
     * Reads the current configuration rather than defaults, so the wizard's initial state matches
     * what is saved; later edits reach the constraint through the three observers.
     */
    private void addWizardActionParameter(ResourceConfigurator configurator) {
        ResourceConfiguration conf = configurator.getConfiguration();
        String targetUrl = conf.getValue("TARGET_URL").toString(); //$NON-NLS-1$
        String inputHtmlEncoding = conf.getValue("INPUT_HTML_ENCODING").toString(); //$NON-NLS-1$
        String ruleFileLocation = conf.getValue("TARGET_RULE_FILE").toString(); //$NON-NLS-1$
        
        CreateWebRuleFileWizardConstraint constraint = new CreateWebRuleFileWizardConstraint();
        constraint.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.constraint.rule.location.label")); //$NON-NLS-1$
        constraint.setShortcut("R"); //$NON-NLS-1$
        constraint.setTargetUrl(targetUrl);
        constraint.setInputHtmlEncoding(inputHtmlEncoding);
        constraint.setRuleFileLocation(ruleFileLocation);

        ActionParameter param = new ActionParameter("WIZARD", constraint); //$NON-NLS-1$
        configurator.addActionParameter(param);
    }

    /**
     * Each of the three observers follows the same pattern: on a field change it writes the
     * field's current value into the wizard's constraint and returns the WIZARD key as the
     * parameter it changed.
     */
    private class TargetUrlParameterObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            String targetUrl = ((SimpleParameter) parameter).getCurrentValue();
            ActionParameter wizardParameter = (ActionParameter) configurator.getParameter("WIZARD"); //$NON-NLS-1$
            CreateWebRuleFileWizardConstraint constraint = (CreateWebRuleFileWizardConstraint) wizardParameter.getConstraint();
            constraint.setTargetUrl(targetUrl);
            return new String[] {"WIZARD"}; //$NON-NLS-1$
        }

    }

    /**
     * Keeps the wizard's encoding in step with the encoding field; the selected value is copied
     * without conversion.
     */
    private class InputHtmlEncodingParameterObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            String inputHtmlEncoding = ((SimpleParameter) parameter).getCurrentValue();
            ActionParameter wizardParameter = (ActionParameter) configurator.getParameter("WIZARD"); //$NON-NLS-1$
            CreateWebRuleFileWizardConstraint constraint = (CreateWebRuleFileWizardConstraint) wizardParameter.getConstraint();
            constraint.setInputHtmlEncoding(inputHtmlEncoding);
            return new String[] {"WIZARD"}; //$NON-NLS-1$
        }

    }

    /**
     * Keeps the wizard's rule file location in step with the file field, so the wizard sees the
     * path currently entered.
     */
    private class RuleFileParameterObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            String ruleFileLocation = ((SimpleParameter) parameter).getCurrentValue();
            ActionParameter wizardParameter = (ActionParameter) configurator.getParameter("WIZARD"); //$NON-NLS-1$
            CreateWebRuleFileWizardConstraint constraint = (CreateWebRuleFileWizardConstraint) wizardParameter.getConstraint();
            constraint.setRuleFileLocation(ruleFileLocation);
            return new String[] {"WIZARD"}; //$NON-NLS-1$
        }

    }

    /**
     * Applies the wizard's result to the three fields. arg must be a String array with at least
     * three entries in the order target URL, encoding, rule file location; any other type or a
     * shorter array fails with ClassCastException or ArrayIndexOutOfBoundsException.
     */
    private class WizardActionHandler implements ParameterActionHandler {

        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
                throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();

            String[] params = (String[]) arg;

            SimpleParameter targetUrlParam = (SimpleParameter) configurator.getParameter("TARGET_URL"); //$NON-NLS-1$
            SimpleParameter inputHtmlEncodingParam = (SimpleParameter) configurator
                    .getParameter("INPUT_HTML_ENCODING"); //$NON-NLS-1$
            SimpleParameter targetRuleFileParam = (SimpleParameter) configurator.getParameter("TARGET_RULE_FILE"); //$NON-NLS-1$

            // The items come from the encoding parameter's own constraint, the one built by
            // addInputHtmlEncodingParamter, so the mapping uses the same items the user sees.
            Item[] encodingItems = inputHtmlEncodingParam.getConstraint().getItems();

            // A null URL or rule file becomes an empty string; a null encoding becomes
            // Encoding.getDefaultReadEncoding, see toEncodingItemString.
            String targetUrl = (params[0] == null) ? "" : params[0]; //$NON-NLS-1$
            String inputHtmlEncoding = toEncodingItemString(encodingItems, params[1]);
            String ruleFileLocation = (params[2] == null) ? "" : params[2]; //$NON-NLS-1$

            // All three fields get new values and all three keys are listed in the response, even
            // when a value did not change.
            targetUrlParam.setNewValue(targetUrl);
            inputHtmlEncodingParam.setNewValue(inputHtmlEncoding);
            targetRuleFileParam.setNewValue(ruleFileLocation);

            response.setUpdatedParameterKeys(new String[] { "TARGET_URL", "INPUT_HTML_ENCODING", //$NON-NLS-1$ //$NON-NLS-2$
                    "TARGET_RULE_FILE" }); //$NON-NLS-1$
            return response;
        }

        /**
         * Converts an encoding name to the matching item value by passing each item's value
         * through Encoding.getEncoding and comparing with equals, so the match is exact and
         * case-sensitive and the first matching item wins. A null name yields the default read
         * encoding, and a name that no item maps to is returned unchanged, so it is stored even
         * though the list has no entry for it.
         */
        private String toEncodingItemString(Item[] encodingItems, String enc) {
            if (enc == null) {
                return Encoding.getDefaultReadEncoding();
            }

            for (Item encItem : encodingItems) {
                String encItemString = Encoding.getEncoding(encItem.getValue());
                if (encItemString.equals(enc)) {
                    return encItem.getValue();
                }
            }

            return enc;
        }
    }

    /**
     * Runs the connection test for the CONNECT_TEST button. Any exception thrown while building
     * the context, loading the rule file, comparing URLs or opening the target is caught and
     * turned into a failure dialog with the throwable attached; the success dialog appears only
     * when every step returns normally.
     */
    private class ConnectTestActionHandler implements ParameterActionHandler {

        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
                throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();
            
            try {
                // The cast holds because this handler is registered only by
                // createResourceConfigurator on a ResourceConfigurator.
                ResourceConfiguration conf = ((ResourceConfigurator)configurator).getConfiguration();
                ResourceContext context = ((ResourceConfigurator)configurator).getContext();
                CompatWebContext ctx = createCompatWebContext(conf, context);

                // The rule file is checked first because it may replace the context's target URL
                // with the first rule's base URL; openTestForURL then connects to whichever URL
                // the context holds.
                openTestForRuleFile(ctx, conf);
                openTestForURL(ctx);
                
                DialogResponse dialog = new DialogResponse(0);
                dialog.setTitle(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.connect.test.success.title")); //$NON-NLS-1$
                dialog.setMessage(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.connect.test.success.message")); //$NON-NLS-1$
                
                response.setActionResponse(dialog);
            } catch (Exception e) {
                DialogResponse dialog = new DialogResponse(1);
                dialog.setTitle(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.connect.test.failure.title")); //$NON-NLS-1$
                dialog.setMessage(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("WebRuleDefinitionResourceFactory.connect.test.failure.message")); //$NON-NLS-1$
                dialog.setThrowable(e);
                
                response.setActionResponse(dialog);
            }

            return response;
        }

        /**
         * ConnectionFactory chooses the connection type from the context; file and HTTP
         * connections each send a request, and any other type returns without one, which counts as
         * success.
         */
        private void openTestForURL(CompatWebContext ctx) throws Exception {
            Connection con = ConnectionFactory.getConnection(ctx);
            if (FileConnection.class.isInstance(con)) {
                FileConnection fcon = (FileConnection) con;
                openTestForFile(fcon);
            } else if (HttpConnection.class.isInstance(con)) {
                HttpConnection hcon = (HttpConnection) con;
                openTestForHttp(hcon);
            }
        }

        /**
         * Sends the connection's own default request; an error response is rethrown as IOException
         * carrying its message, which actionPerformed reports in the failure dialog.
         */
        private void openTestForFile(FileConnection con) throws Exception {
            FileRequest req = (FileRequest) con.getRequest();
            FileResponse res = (FileResponse) con.send(req);
            if (res.getIsError()) {
                FileErrorResponse err = (FileErrorResponse) res;
                throw new IOException(err.getErrorMessage());
            }
        }

        private void openTestForHttp(HttpConnection con) throws Exception {
            HttpRequest req = (HttpRequest) con.getRequest();
            // HEAD asks the server for headers only, so the test checks reachability without
            // transferring the page body.
            req.setMethod("HEAD"); //$NON-NLS-1$
            HttpResponse res = (HttpResponse) con.send(req);
            if (res.getIsError()) {
                HttpErrorResponse err = (HttpErrorResponse) res;
                throw new IOException(err.getErrorMessage());
            }
        }

        /**
         * Loads the rule file named in the context and takes the rule for sheet number 1. With no
         * configured target URL the context adopts that rule's base URL; otherwise the two must be
         * equal as strings, so URLs differing only in letter case or a trailing slash fail with
         * IllegalStateException naming both.
         */
        private void openTestForRuleFile(CompatWebContext ctx, ResourceConfiguration conf) throws Exception {
            RuleFile ruleFile = RuleFile.newInstance(ctx);
            Rule[] rules = ruleFile.getRules();
            Rule rule = RuleUtil.getRuleBySheetNumber(rules, 1);

            String targetURL = conf.getValue("TARGET_URL").toString(); //$NON-NLS-1$
            String baseURL = rule.getBaseURL();
            if (targetURL == null || targetURL.equals("")) { //$NON-NLS-1$
                // Target URL isn't specified.
                // Use base URL in the first rule as target URL
                ctx.setTargetUrl(baseURL);
            } else {
                ctx.setTargetUrl(targetURL);
                if (!baseURL.equals(ctx.getTargetUrl())) {
                    throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_NOT_PROPER_CONFIGURATION,
                            new String[] { targetURL, baseURL })); 
                }
            }
        }

        /**
         * Same construction as DataSpecificationOperation.createCompatWebContext: the three
         * configuration values and the resource context's FileManager proxy go into a new
         * CompatWebContext used for this one test.
         */
        private CompatWebContext createCompatWebContext(ResourceConfiguration conf, ResourceContext context) throws Exception {
            String targetUrl = conf.getValue("TARGET_URL").toString(); //$NON-NLS-1$
            String inputHtmlEncoding = conf.getValue("INPUT_HTML_ENCODING").toString(); //$NON-NLS-1$
            String targetRuleFile = conf.getValue("TARGET_RULE_FILE").toString(); //$NON-NLS-1$

            FileManager fm = context.getProxy(FileManager.class);
            CompatWebContext ctx = CompatWebContext.newInstance(fm);
            ctx.setTargetUrl(targetUrl);
            ctx.setInputHtmlEncoding(inputHtmlEncoding);
            ctx.setRuleFileLocation(targetRuleFile);

            return ctx;
        }

    }

}
