package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * ResourceCommandHandler.
 * 
 */
public interface ResourceCommandHandler {
	/**
	 * Handles GET command for resource.
	 * 
	 * @param context CommandContext
	 * @param args argument
	 * @throws Exception Exception
	 */
	public void handleGetResourceCommand(final CommandContext context, final String[] args) throws Exception;
	
	/**
	 * Handles POST command for resource.
	 * 
	 * @param context CommandContext
	 * @param args argument
	 * @throws Exception Exception
	 */
	public void handlePostResourceCommand(final CommandContext context, final String[] args) throws Exception;
}
