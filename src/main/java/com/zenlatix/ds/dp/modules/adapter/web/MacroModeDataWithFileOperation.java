/*
 * Plays a web macro against the configured web server resource and returns its data. execute
 * resolves the resource, builds a WebContext, fills the rule's data source with setDataSouce,
 * plays it, and stores the result document under "main_data". Exceptions are not caught here, so
 * they leave execute as thrown.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.modules.adapter.web.macro.DataSource;
import com.zenlatix.ds.dp.modules.adapter.web.macro.HttpState;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Player;
import com.zenlatix.ds.dp.modules.adapter.web.macro.PlayerFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

class MacroModeDataWithFileOperation extends MacroModeOperation
{

	MacroModeDataWithFileOperation(OperationConfiguration conf, OperationContext context)
	    throws Exception
	{
		super(conf, context);
	}

	public Map execute(Map inputData) throws Exception
	{
        Map<String, Object> ret = new HashMap<String, Object>();
        OperationConfiguration configuration = getConfiguration();
        OperationContext context = getContext();
        String referenceName = configuration.getValue(WebServerResourceFactory.KEY_RESOURCE_NAME).toString();
        // A null lookup for the configured name ends execution with ResourceNotFoundException.
        WebServerResource resource = (WebServerResource)context.getResource(referenceName);
        if(resource==null)
            throw new ResourceNotFoundException(referenceName);
        WebContext webcontext = WebContext.newInstance(configuration, context, resource);
        MacroRule rule = setDataSouce(webcontext, createMacroRule(webcontext));
        webcontext.setMacroRule(rule);
        
        Player player = PlayerFactory.newInstance(webcontext);
        HttpState requestState = webcontext.getState();
        // The state goes in before play and the player's state is copied back after, so the
        // WebContext ends holding the state as playback left it.
        player.setState(requestState);
        DataSource result = player.play();
        HttpState responseState = player.getState();
        webcontext.setState(responseState);
        ret.put("main_data", result.toDocument());
        return ret;
	}
	
    public void destroy() throws Exception
    {
    }

}
