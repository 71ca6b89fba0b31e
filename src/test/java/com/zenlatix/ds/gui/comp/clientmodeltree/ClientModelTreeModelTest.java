package com.zenlatix.ds.gui.comp.clientmodeltree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.Test;

/**
 * A tree over client models must follow the models: an added child appears at its index with an
 * insert event, and a disposed child disappears with a structure change of its parent.
 */
class ClientModelTreeModelTest {

	private static class Folder extends ClientContainerModel {
	}

	private static class Item extends ClientModel {
	}

	@Test
	void treeFollowsAddAndDispose() throws Exception {
		Folder root = new Folder();
		Folder sub = new Folder();
		// sub is added before the tree model exists, so no event is recorded for it.
		root.add(sub);
		ClientModelTreeModel treeModel = new ClientModelTreeModel(root);
		final List<String> events = new ArrayList<String>();
		treeModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesInserted(TreeModelEvent e) {
				events.add("inserted " + e.getChildIndices()[0]);
			}

			public void treeStructureChanged(TreeModelEvent e) {
				events.add("structure " + e.getTreePath().getPathCount());
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
			}
		});

		// The two adds report inserts at indices 0 and 1; only the first index of each event is
		// recorded.
		Item item = new Item();
		sub.add(new Item());
		sub.add(item);
		assertEquals(2, treeModel.getChildCount(sub));
		assertSame(item, treeModel.getChild(sub, 1));

		// Dispose removes the item from sub. The tree reports this as a structure change on sub,
		// with path root→sub of length 2, not as a removal.
		item.dispose();
		assertEquals(1, treeModel.getChildCount(sub));
		assertEquals(List.of("inserted 0", "inserted 1", "structure 2"), events);
	}

	/**
	 * With a filter, a child the filter hides has no index in the tree, and moving it tells the
	 * tree of no removal or insertion (a folder tree hides the scripts moved between folders).
	 */
	@Test
	void hiddenChildHasNoIndexAndItsMoveIsNotTold() throws Exception {
		Folder root = new Folder();
		Folder from = new Folder();
		Folder to = new Folder();
		root.add(from);
		root.add(to);
		Item script = new Item();
		from.add(script);
		// The filter admits only folders, so every Item is hidden.
		ClientModelTreeModel treeModel = new ClientModelTreeModel(root, (tree, parent, child) -> child instanceof Folder);
		final List<String> events = new ArrayList<String>();
		treeModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesInserted(TreeModelEvent e) {
				events.add("inserted " + e.getChildIndices()[0]);
			}

			public void treeStructureChanged(TreeModelEvent e) {
			}

			public void treeNodesChanged(TreeModelEvent e) {
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				events.add("removed " + e.getChildIndices()[0]);
			}
		});

		assertEquals(-1, treeModel.getIndexOfChild(from, script));
		// Hidden on both sides, the move sends no event, and to still shows no children.
		script.moveTo(to, 0);
		assertEquals(0, treeModel.getChildCount(to));
		assertEquals(List.of(), events);
	}
}
