/*
 * Plays a web macro that posts a file and writes the resulting data to a file instead of returning
 * it. Resource lookup, WebContext setup, rule preparation with setDataSouce and the state handoff
 * around Player.play follow the same steps as the data operations. OUTPUT_FILE and SAVE_AS_XHTML
 * then pick the target path and the writer. Any Throwable is recorded into the result map and
 * rethrown as an OperationException carrying it.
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

class MacroModeFileWithFileOperation extends MacroModeOperation
{

	MacroModeFileWithFileOperation(OperationConfiguration conf, OperationContext context)
	    throws Exception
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
            String referenceName = configuration.getValue(WebServerResourceFactory.KEY_RESOURCE_NAME).toString();
            WebServerResource resource = (WebServerResource)context.getResource(referenceName);
            if(resource==null)
                throw new ResourceNotFoundException(referenceName);
            WebContext ctx = WebContext.newInstance(configuration, context, resource);
            MacroRule rule = setDataSouce(ctx, createMacroRule(ctx));
            ctx.setMacroRule(rule);
            
            Player player = PlayerFactory.newInstance(ctx);

            HttpState requestState = ctx.getState();
            player.setState(requestState);

            DataSource result = player.play();

            HttpState responseState = player.getState();
            ctx.setState(responseState);

            // OUTPUT_FILE is marked required in ConstraintUtil; its toString() value is the path
            // given to the writer.
            String outputPath = configuration.getValue("OUTPUT_FILE").toString();
            // toBoolean(false) yields the flag: true selects writeDataAsXHTML, anything else
            // writeData.
            boolean saveAsXHTML = new Boolean(configuration.getValue("SAVE_AS_XHTML").toBoolean(false));
            if(saveAsXHTML)
                writeDataAsXHTML(ctx, result, outputPath);
            else
                writeData(ctx, result, outputPath);
            // On success a fresh empty map is returned, as the data went to the file; ret only
            // receives entries on the error path.
            return new HashMap<String, Object>();
        }
        catch (Throwable t)
        {
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
	}
    public void destroy() throws Exception
    {
    }
    
}
