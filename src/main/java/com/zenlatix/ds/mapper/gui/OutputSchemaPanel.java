/*
 * Shows the output side of a mapping as a tree below a control panel, inside a scroll pane whose
 * vertical scrolling asks the mediator to update links. It uses the merge variant of the tree for
 * merge mappings and registers itself with the mediator. It also reports an output icon's vertical
 * position, forwards expand and collapse calls to the tree, and on dispose detaches and disposes
 * the tree's model.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MergeMapping;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class OutputSchemaPanel extends JPanel {

	private final Mediator mediator;

	private OutputSchemaTreeControlPanel controlPanel;
	private OutputSchemaTree schemaTree;
	private JScrollBar verticalScrollBar;

	OutputSchemaPanel(Mediator mediator, Mapping mapping) {
		super();
		Assert.notNull(mediator, "mediator");
		Assert.notNull(mapping, "mapping");

		this.mediator = mediator;
		// Registration happens before initGUI, so controlPanel and schemaTree are still null at
		// that point.
		mediator.registerOutputSchemaPanel(this);

		initGUI(mapping);
	}

	private void initGUI(Mapping mapping) {
		controlPanel = new OutputSchemaTreeControlPanel(mediator);

		if (mapping instanceof MergeMapping) {
			schemaTree = new MergeOutputSchemaTree(mediator, new CategoryTreeModel(mediator, mapping.getOutputDataRoot()), Res.getString(LocalKeys.TREE_OUTPUT_OUTPUT));
		} else {
			schemaTree = new OutputSchemaTree(mediator, new CategoryTreeModel(mediator, mapping.getOutputDataRoot()), Res.getString(LocalKeys.TREE_OUTPUT_OUTPUT));
		}

		JScrollPane scrollPane = new JScrollPane(schemaTree);
		verticalScrollBar = scrollPane.getVerticalScrollBar();
		// Each adjustment of the vertical scroll bar calls updateLinks, so the links are
		// recomputed whenever the tree rows move.
		verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				mediator.updateLinks();
			}
		});

		setLayout(new BorderLayout());
		add(controlPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	int getVerticalLocationForIcon(IMapperIcon outputIcon) {
		Assert.notNull(outputIcon, "outputIcon");

		Rectangle rect = schemaTree.getNodeBounds(outputIcon);
		// Adds the control panel's height, the tree's offset in its viewport (negative once
		// scrolled down) and the centre of the row. With a 30-pixel control panel, an offset of
		// -100 and a row at y 140 with height 20, the result is 30 - 100 + 140 + 10 = 80.
		return controlPanel.getHeight() + schemaTree.getY() + rect.y + rect.height / 2;
	}

	void collapse() {
		schemaTree.collapse();
	}
	
	void collapseAll() {
		schemaTree.collapseAll();
	}

	void expand() {
		schemaTree.expand();
	}
	
	void expandAll() {
		schemaTree.expandAll();
	}

	void restoreExpansionsFromRoot() {
		schemaTree.restoreExpansionsFromRoot();
	}

	OutputSchemaTree getSchemaTree() {
		return schemaTree;
	}
	
	public void dispose() {
		OutputSchemaTree tree = schemaTree;
		ClientModelTreeModel model = (ClientModelTreeModel)tree.getModel();
		// Setting the model to null first detaches the tree from the old model before that model
		// is disposed.
		tree.setModel(null);
		model.dispose();
	}
}
