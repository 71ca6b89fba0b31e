/*
 * Serves a resource's icon image for a GET request whose path names a module, a resource and the
 * literal "icon". It looks up the resource metadata through a connection from the shell's
 * connection manager and writes the binary "resource.icon" attribute as PNG. POST requests are
 * accepted and ignored.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ImageIconUtil;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

public class ImageResourceCommandHandler implements ResourceCommandHandler {

	public ImageResourceCommandHandler() {
	}

	@Override
	public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception {
		// [moduleName], [resourceName], [icon]
		String moduleName = path[0];
		// The path must have at least three segments, or indexing throws
		// ArrayIndexOutOfBoundsException.
		String resourceName = path[1];
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell
				.getProxy(DataProcessingConnectionManager.class);
		DataProcessingConnection connection = dpcManager.getConnection(null);
		DataProcessingModuleMetaData moduleMetaData = connection.getMetaData(moduleName);
		ResourceInfo resourceInfo = moduleMetaData.getResourceInfo(resourceName);

		// Any third segment other than "icon" writes nothing to the response. The metadata lookups
		// above still run first.
		if (path[2].equals("icon")) {
			ImageIconUtil.writePngImage(context, resourceInfo.getBinaryAttribute("resource.icon"));
		}
	}

	@Override
	public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {
		// do nothing
	}
}
