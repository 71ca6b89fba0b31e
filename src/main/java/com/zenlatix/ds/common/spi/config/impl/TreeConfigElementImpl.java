/*
 * Backs a tree-shaped parameter with a tree held in the shared configuration under the element's
 * key. A map keyed by node key records which nodes are selective and caches their loaded items.
 * The constructor fills this map before opening the tree, and seeds a newly created tree from the
 * parameter's initial value loader. setValues writes to the tree and then notifies listeners,
 * while parameterUpdated refreshes the map and the tree and applies pending new values once.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.Node;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.TreeInitialValueLoader;
import com.zenlatix.ds.common.spi.param.TreeNode;
import com.zenlatix.ds.common.spi.param.TreeParameter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TreeConfigElementImpl extends ConfigElementImpl implements TreeConfigElement {
	private final TreeParameter param;
	private final TreeConstraint constraint;
	/**
	 * Node key to cached Item[]; a present key marks the node selective, and a null value means
	 * its items are not loaded yet.
	 */
	private final Map itemMap = new HashMap();
	private Configuration.Tree tree;
 
	public TreeConfigElementImpl(TreeParameter param, ConfigElementProvider configuratorImpl)
			throws PlugInException, IOException {
		super(param, configuratorImpl);
		this.param = param;
		this.constraint = param.getConstraint();
		try {
			TreeNode[] nodes = param.getNodes();
			prepareItems(nodes);
			if (!getConfiguration().isTree(getKey())) {
				// The tree is created before seeding; if there is no loader or it returns null, no
				// values are set on the new tree.
				this.tree = getConfiguration().createTree(getKey());
				TreeInitialValueLoader loader = param.getInitialValueLoader();
				NodeValue values = null;
				if (loader != null)
					values = loader.loadInitialValues(param, getConfigurator());
				if (values != null)
					this.tree.setValues(values);
			} else {
				// A stored tree keeps its values; the loader is not consulted.
				this.tree = getConfiguration().createTree(getKey());
			}
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	private void prepareItems(TreeNode[] nodes) {
		for (int i = 0; i < nodes.length; ++i) {
			PropertyConstraint c = nodes[i].getConstraint();
			// A node with an item loader counts as selective, and its constraint is updated to say
			// so.
			if ((c.isSelective()) || (nodes[i].getItemLoader() != null)) {
				c.setSelective(true);
				// Resetting to null also drops items loaded before a parameter update; nodes no
				// longer selective are removed.
				this.itemMap.put(nodes[i].getKey(), null);
			} else {
				this.itemMap.remove(nodes[i].getKey());
			}
		}
	}

	public Node[] getNodes() throws PlugInException, IOException {
		TreeNode[] treeNodes = this.param.getNodes();
		Node[] nodes = new Node[treeNodes.length];
		for (int i = 0; i < nodes.length; ++i) {
			nodes[i] = new Node(treeNodes[i].getKey(), treeNodes[i].getConstraint(), treeNodes[i].getChildren());
		}
		return nodes;
	}

	public ParameterObject getParameterObject() {
		return this.param;
	}

	public FieldConstraint getFieldConstraint() {
		return this.constraint;
	}

	public TreeConstraint getTreeConstraint() {
		return this.constraint;
	}

	/**
	 * Returns null for unknown or non-selective node keys. Loaded items replace the null
	 * placeholder, so each node loads once until the next parameter update.
	 */
	public Item[] getItems(String nodeKey) throws PlugInException, IOException {
		if (!this.itemMap.containsKey(nodeKey)) {
			return null;
		}
		Item[] items = (Item[]) this.itemMap.get(nodeKey);
		if (items == null) {
			TreeNode node = this.param.getNode(nodeKey);
			Assert.notNull(node, "TreeNode");
			items = loadItems(node.getConstraint(), node.getItemLoader());
			this.itemMap.put(nodeKey, items);
		}
		return items;
	}

	public void verify(String nodeKey, String value) throws PlugInException, IOException {
		TreeNode node = this.param.getNode(nodeKey);
		// Unknown node keys pass without any verification.
		if (node == null) {
			return;
		}
		verify(node.getConstraint(), node.getVerifier(), value);
	}

	public NodeValue getValues() throws PlugInException, IOException {
		return this.tree.toNodeValues();
	}

	public void setValues(NodeValue values) throws PlugInException, IOException {
		this.tree.setValues(values);
		notifyValueChanged();
	}

	public void parameterUpdated() {
		try {
			prepareItems(this.param.getNodes());
			// Re-created after prepareItems, so the item map and the tree both reflect the updated
			// nodes.
			this.tree = getConfiguration().createTree(getKey());
			if (this.param.getNewValues() != null) {
				this.tree.setValues(this.param.getNewValues());
				// Cleared after use so a later update reports a constraint change instead of
				// applying the same values again.
				this.param.setNewValues(null);
				notifyParameterUpdated();
			} else {
				notifyConstraintChanged();
			}
		} catch (Throwable t) {
			notifyUpdateFailed(t);
		}
	}
}
