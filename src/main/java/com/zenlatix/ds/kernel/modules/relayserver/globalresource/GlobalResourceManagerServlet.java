/*
 * Sets up the servlet for the public-resource settings screen. It registers its command handlers
 * by name with RequestHandler and its resource handlers with ResourceRequestHandler, both keyed by
 * this servlet's class. Requests are then sent to a handler by command or resource name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceRequestHandler;

import javax.servlet.ServletException;

/**
 * サーブレット : 公開リソース設定画面
 */
public class GlobalResourceManagerServlet extends RelayServerServlet {
	
	/**
	 * One instance of each handler is created here and shared by every request the servlet serves.
	 */
	@Override
	public void init() throws ServletException {
		// The two configurator entries come from the factory; every other command maps to a
		// handler class that is created directly.
		RequestHandler.register(GlobalResourceManagerServlet.class,
				new KeyValue<CommandHandler>("getCategories", new GetCategoriesCommandHandler()),
				new KeyValue<CommandHandler>("createResourceConfigurator", GlobalResourceConfiguratorHandlerFactory.createGlobalResourceConfiguratorHandler()),
				new KeyValue<CommandHandler>("updateResourceConfigurator", GlobalResourceConfiguratorHandlerFactory.updateGlobalResourceConfiguratorHandler()),
				new KeyValue<CommandHandler>("getGlobalResourceList", new GetGlobalResourceListCommandHandler()),
				new KeyValue<CommandHandler>("getGlobalResourceNames", new GetGlobalResourceNamesCommandHandler()),
				new KeyValue<CommandHandler>("getResourceMetaData", new GetResourceMetaData()),
				new KeyValue<CommandHandler>("deleteGlobalResources", new DeleteGlobalResourcesCommandHandler()),
				new KeyValue<CommandHandler>("getSecurityInfo", new GetSecurityInfoCommandHandler()),
				new KeyValue<CommandHandler>("updateSecurityInfo", new UpdateSecurityInfoCommandHandler()),
				new KeyValue<CommandHandler>("restartPool", new RestartPoolCommandHandler()),
				new KeyValue<CommandHandler>("canWrite", new CanWriteCommandHandler()));
		
		// "config" reads and writes pool configurations as XML through
		// GlobalResourceConfigResourceCommandHandler, while "image" is served by its own handler.
		ResourceRequestHandler.register(GlobalResourceManagerServlet.class,
				new KeyValue<ResourceCommandHandler>("image", new ImageResourceCommandHandler()),
				new KeyValue<ResourceCommandHandler>("config", new GlobalResourceConfigResourceCommandHandler()));
	}
}
