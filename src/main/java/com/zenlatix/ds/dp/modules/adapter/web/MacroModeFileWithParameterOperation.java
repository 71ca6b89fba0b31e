/*
 * Runs a macro-mode web fetch whose request carries name/value parameters and saves the response
 * body to a file. execute looks up the web server resource named in the configuration, builds a
 * WebContext and a MacroRule with the parameter table, and gives the context's HTTP state to a
 * player. It then plays the request, stores the player's resulting state back on the context, and
 * writes the result either as XHTML or as raw bytes to the configured output path.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.modules.adapter.web.macro.DataSource;
import com.zenlatix.ds.dp.modules.adapter.web.macro.HttpState;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Player;
import com.zenlatix.ds.dp.modules.adapter.web.macro.PlayerFactory;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Macro Mode to fetch with File Operation
 *
 */
class MacroModeFileWithParameterOperation extends MacroModeOperation {

    /**
     * Both arguments are null-checked in the base constructor, which throws before any state is
     * kept.
     */
    MacroModeFileWithParameterOperation(OperationConfiguration conf,
									    OperationContext context) throws Exception {
		super(conf, context);
    }

	public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
			OperationConfiguration configuration = getConfiguration();
			OperationContext context = getContext();

			// resource
            String referenceName = (configuration
                    .getValue(WebServerResourceFactory.KEY_RESOURCE_NAME)).toString();
			// A missing resource becomes a ResourceNotFoundException, which the catch below
			// records and wraps like any other failure.
			WebServerResource resource = (
                    WebServerResource)context.getResource(referenceName);
            if (resource == null) {
                throw new ResourceNotFoundException(referenceName);
            }
            
			// set context
            WebContext ctx = WebContext.newInstance(configuration,
                                                    context,
                                                    resource);
            
			// set rule
			MacroRule rule = createMacroRule(ctx);
			// Parameters are added before the rule is set on the context that is then passed to
			// PlayerFactory; no data source is set, so the request carries only the parameter
			// table and encoding.
			rule = setParameters(rule);
			ctx.setMacroRule(rule);

			//  to establish connection
			Player player = PlayerFactory.newInstance(ctx);
			// The context's state is handed to the player before play and replaced by the player's
			// state afterward.
			HttpState requestState = ctx.getState();
			player.setState(requestState);

			// execute
			DataSource result = player.play();

			// get result
			HttpState responseState = player.getState();
			ctx.setState(responseState);
			
			// XHTML
			String outputPath = (configuration.getValue(OUTPUT_FILE)).toString();
			// SAVE_AS_XHTML is read with false as its default, so raw bytes are written unless it
			// is turned on.
			boolean saveAsXHTML = new Boolean(
				configuration.getValue(SAVE_AS_XHTML).toBoolean(false));
			if(saveAsXHTML){
				writeDataAsXHTML(ctx, result, outputPath);
			}else{
				writeData(ctx, result, outputPath);
			}

			// On success the returned map is empty.
			return ret;
        } catch (Throwable t) {
            // Every failure, errors included, is recorded into ret and rethrown wrapped in
            // OperationException together with that map.
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
    }

	/**
	 * Nothing is released here; the write methods close their own streams.
	 */
	public void destroy() throws Exception {
    }
}
