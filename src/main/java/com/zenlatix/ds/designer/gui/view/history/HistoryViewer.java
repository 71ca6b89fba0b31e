package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.gui.comp.selection.SelectionService;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JScrollPane;

/**
 * A viewer that shows the history of the script runs as a tree: one node per run, with the
 * executed components and their log messages beneath.
 */
public class HistoryViewer extends Viewer {

	private final RootNode rootNode = new RootNode();

	/**
	 * The model wraps rootNode, so nodes the builder adds under rootNode appear in this tree.
	 */
	private final HistoryTree tree = new HistoryTree(new ClientModelTreeModel(rootNode));

	public HistoryViewer() {
		super(Messages.getString("HistoryViewer.Title"),
				Messages.getString("HistoryViewer.Description"),
				ResourceManager.getImageIcon("History_small.png"));

		// Gives the tree a fixed component name so it can be looked up by that name.
		tree.setName("HistoryViewer.tree");
	}

	/**
	 * Registers the node builder for the runs; the tree is changed on the event dispatch thread only.
	 */
	@Override
	protected void afterInit() {
		tree.init(getServices());

		ContextService contextService = getServices().find(ContextService.class);
		ServerService serverService = getServices().find(ServerService.class);
		SelectionService selectionService = getServices().find(SelectionService.class);
		HistoryTreeNodeBuilder builder = new EventDispatchThreadHistoryTreeNodeBuilder(
				new DefaultHistoryTreeNodeBuilder(rootNode, contextService.getWorkspace(), serverService,
						selectionService, false));

		ScriptRunService runService = getServices().find(ScriptRunService.class);
		// The same builder is registered as event player and as listener, so it gets both the
		// trace events and each run's start and end.
		runService.addScriptRunnerEventPlayer(builder);
		runService.addSimpleScriptRunnerListener(builder);
	}

	@Override
	public void createContent(Container parent) {
		// A 1x1 grid makes the scroll pane fill the whole parent.
		parent.setLayout(new GridLayout(1, 1));
		parent.add(new JScrollPane(tree));
	}
}
