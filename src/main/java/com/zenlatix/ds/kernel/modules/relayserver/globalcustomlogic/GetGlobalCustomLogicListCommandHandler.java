/*
 * Builds a flat listing of the global custom logic tree from the manager's root node. Each
 * container node becomes a "group" param under "groups", and each definition node becomes a
 * "definition" param under "definitions". Every entry carries its path, so the client can rebuild
 * the hierarchy. Both sections go into one result, groups first, and their order within a section
 * is whatever the root node's collect methods produce.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalcustomlogic;

import com.zenlatix.ds.common.kernel.modules.CustomLogicContainerNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * This handler returns the tree structure of the global custom logic definition nodes.
 * 
 */
public class GetGlobalCustomLogicListCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {
		DataSpiderShell shell = context.getDataSpiderShell();
		GlobalCustomLogicManager gclManager = shell.getProxy(GlobalCustomLogicManager.class);
		Result result = new Result();
		CustomLogicRootNode rootNode = gclManager.getRootNode();
		// Both walks read the same root node, which is fetched once per request, so groups and
		// definitions describe one snapshot.
		addGroupParams(result, rootNode);
		addDefinitionParams(result, rootNode);
		return result;
	}

	private void addGroupParams(Result result, CustomLogicRootNode rootNode) {
		List<CustomLogicContainerNode> groups = new ArrayList<CustomLogicContainerNode>();
		rootNode.collectContainerNodes(groups);
		Param groupsParam = new Param("groups");
		// The stream's element type selects the container overload of toParam.
		groups.stream().map(GetGlobalCustomLogicListCommandHandler::toParam).forEach(groupsParam::addParam);
		result.addParam(groupsParam);
	}

	private void addDefinitionParams(Result result, CustomLogicRootNode rootNode) {
		List<CustomLogicDefinitionNode> definitions = new ArrayList<CustomLogicDefinitionNode>();
		rootNode.collectDefinitionNodes(definitions);
		Param definitionsParam = new Param("definitions");
		definitions.stream().map(GetGlobalCustomLogicListCommandHandler::toParam).forEach(definitionsParam::addParam);
	
		result.addParam(definitionsParam);
	}

	private static Param toParam(CustomLogicContainerNode node) {
		return new Param("group")
				.attr("name", node.getName())
				.attr("path", node.getPath())
				.attr("comment", node.getComment());
	}

	/**
	 * Unlike groups, definitions also carry an "id" attribute.
	 */
	private static Param toParam(CustomLogicDefinitionNode node) {
		return new Param("definition")
				.attr("id", node.getId())
				.attr("name", node.getName())
				.attr("path", node.getPath())
				.attr("comment", node.getComment());
	}
}
