/*
 * Removes the global resource pools named in the command's "resource" params and reports each
 * removal as a "deleted" param. Items of type "default" are expanded to every global data resource
 * with that name, whatever its actual type. Other items are undefined directly by their name and
 * type.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.LinkedList;

/**
 * DataProcessingConnection関連
 */
public class DeleteGlobalResourcesCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);

		// Typed items are pushed to the front and "default" items appended, so every typed
		// deletion runs before the name-based ones, with the typed ones in reverse input order.
		// For example, input A(x), B(default), C(y) runs C, A, B.
		LinkedList<DeleteItem> deleteList = new LinkedList<DeleteItem>();
		for (Param param : command.getParams("resource")) {
			DeleteItem item = new DeleteItem(param.getAttribute("name"), param.getAttribute("type"));
			if (item.getType().equals("default")) {
				deleteList.addLast(item);
			} else {
				deleteList.addFirst(item);
			}
		}

		Result result = new Result();
		for (DeleteItem item : deleteList) {
			String name = item.getName();
			String type = item.getType();
			if ("default".equals(type)) {
				// A default item deletes one pool per matching resource and type. If no resource
				// has that name, it deletes nothing and reports nothing.
				for (GlobalResourceUtil.GlobalResourceInfo resource : GlobalResourceUtil.getGlobalDataResources(dpcManager)) {
					if (resource.getName().equals(name)) {
						dpcManager.undefinePool(name, resource.getType());
						result.addParam(new Param("deleted").attr("name", name).attr("type", resource.getType()));
					}
				}
			} else {
				dpcManager.undefinePool(name, type);
				result.addParam(new Param("deleted").attr("name", name).attr("type", type));
			}
		}
		return result;
	}

	/**
	 * A resource to delete, identified by name and type.
	 */
	private static class DeleteItem {

		private final String name;
		private final String type;

		/**
		 * Constructor.
		 */
		public DeleteItem(String name, String type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
	}
}
