/*
 * Plays a web macro whose request is built from configured parameters and returns the resulting
 * data under "main_data". execute resolves the WebServerResource, builds a WebContext, prepares
 * the rule with setParameters, seeds a Player with the context's HTTP state, plays it and copies
 * the final state back. Any Throwable, including a missing resource, is caught, recorded into the
 * result map by IOConstraint.setErrorResult and rethrown as an OperationException carrying that
 * map.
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

class MacroModeDataWithParameterOperation extends MacroModeOperation
{

    MacroModeDataWithParameterOperation(OperationConfiguration conf,
            OperationContext context) throws Exception
    {
        super(conf, context);
    }

    public Map execute(Map inputData) throws Exception
    {
        Map<String, Object> ret = new HashMap<String, Object>();

        try
        {
            OperationConfiguration configuration = getConfiguration();
            OperationContext context = getContext();
            String referenceName = configuration.getValue(
                    WebServerResourceFactory.KEY_RESOURCE_NAME).toString();
            WebServerResource resource = (WebServerResource) context
                    .getResource(referenceName);

            // A null lookup is thrown as ResourceNotFoundException and then, like any other
            // failure, wrapped by the catch below.
            if (resource == null)
                throw new ResourceNotFoundException(
                        referenceName);

            WebContext webcontext = WebContext.newInstance(configuration,
                    context, resource);
            // setParameters takes the rule from createMacroRule and returns the one to install;
            // unlike setDataSouce it is not given the WebContext.
            MacroRule rule = setParameters(createMacroRule(webcontext));
            webcontext.setMacroRule(rule);

            Player player = PlayerFactory.newInstance(webcontext);
            HttpState requestState = webcontext.getState();
            player.setState(requestState);

            DataSource result = player.play();
            HttpState responseState = player.getState();
            // Leaves the WebContext holding the HTTP state as it stands after playback.
            webcontext.setState(responseState);
            ret.put("main_data", result.toDocument());

            return ret;
        } catch (Throwable t)
        {
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
    }

    public void destroy() throws Exception
    {
    }

}
