package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingSetting;
import com.zenlatix.ds.mapper.model.MergeMapping;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.zenlatix.ds.mapper.model.XSLTMapping;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The mediator of one mapper editor: it knows the panels of the editor (the design panel, the
 * layer tabs, the layer panels and, through {@link AbstractMediator}, the schema panels) and does
 * what involves more than one of them: where a link between a schema tree and a layer panel
 * starts and ends, removing icons and links, linking schema nodes by name or order, and keeping
 * the trees and links up to date.
 */
public class Mediator extends AbstractMediator {

	private static final String[] ACTION_VALUE_KEYS = { Action.NAME, Action.MNEMONIC_KEY,
			Action.ACCELERATOR_KEY, Action.SMALL_ICON, Action.SHORT_DESCRIPTION };

	private final MappingSetting mappingSetting = new MappingSetting();
	private final List<JLayerPanel> layerPanels = new ArrayList<JLayerPanel>();
	private boolean editorMode;
	private DesignPanel designPanel;
	private JLayers layersComponent;

	public Mediator(Services services) {
		super(services);
	}

	/**
	 * @return whether the mapper is shown as an editor of the Studio (not stand-alone)
	 */
	public boolean isEditorMode() {
		return editorMode;
	}

	public void setEditorMode(boolean editorMode) {
		this.editorMode = editorMode;
	}

	/**
	 * @return the settings of the editor (grid size, shown documents ...)
	 */
	public MappingSetting getMappingSetting() {
		return mappingSetting;
	}

	/**
	 * @return the palette of the logic icons of the mapping's kind
	 */
	public LogicIconTypes getIconTypes() {
		Mapping mapping = getMappingInformation();
		if (mapping instanceof VariableMapping) {
			return LogicIconTypes.VARIABLE_MAPPER_ICON_TYPES;
		} else if (mapping instanceof MergeMapping) {
			return LogicIconTypes.MERGE_MAPPER_ICON_TYPES;
		} else if (mapping instanceof XSLTMapping) {
			return LogicIconTypes.XSLT_MAPPER_ICON_TYPES;
		} else if (mapping instanceof LogicMapping) {
			return LogicIconTypes.LOGIC_MAPPER_ICON_TYPES;
		}
		return LogicIconTypes.DOCUMENT_MAPPER_ICON_TYPES;
	}

	void registerDesignPanel(DesignPanel designPanel) {
		this.designPanel = designPanel;
	}

	void registerLogicPanel(JLayers layers) {
		this.layersComponent = layers;
	}

	/**
	 * Called by each layer panel (the base layer and the layers nested in logic icons) when it is
	 * made.
	 */
	void registerBaseLayer(JLayerPanel layerPanel) {
		layerPanels.add(layerPanel);
	}

	/**
	 * @return the tabs of the layers
	 */
	public JLayers getLayersComponent() {
		return layersComponent;
	}

	/**
	 * Gives the action the name, mnemonic, accelerator, icon and tool tip of the designer's action
	 * of the key ("delete", "paste" ...), when the designer has one.
	 */
	public void initActionValues(Action action, String actionKey) {
		Services services = getServices();
		ActionService actionService = services == null ? null : services.find(ActionService.class);
		Action shared = actionService == null ? null : actionService.getAction(actionKey);
		if (shared == null) {
			return;
		}
		for (String key : ACTION_VALUE_KEYS) {
			Object value = shared.getValue(key);
			if (value != null) {
				action.putValue(key, value);
			}
		}
	}

	/**
	 * Disposes the links (their icons stay).
	 */
	public void removeLink(Link[] links) {
		for (Link link : links) {
			dispose(link);
		}
		updateLinks();
	}

	/**
	 * Disposes the logic icons with their links.
	 */
	public void removeLogicIcon(LogicIcon[] icons) {
		for (LogicIcon icon : icons) {
			dispose(icon);
		}
		updateLinks();
	}

	private static void dispose(ClientModel model) {
		// a model already gone with an icon disposed before it is left alone
		if (model.isDisposed()) {
			return;
		}
		try {
			model.dispose();
		} catch (Exception e) {
			throw new IllegalStateException("Failed to remove " + model, e);
		}
	}

	/**
	 * Pastes copies of copied logic icons into the layer: the group keeps its arrangement with its
	 * top left corner at (x, y), and the copied links between the icons are made between the
	 * copies.
	 *
	 * @param icons the copies taken when the icons were copied (copied again here, so they can be
	 *            pasted more than once)
	 * @param baseIcons the icons that were copied, in the order of icons
	 * @param outputLinks links from a copied icon to another copied icon
	 * @param inputLinks links from an icon outside the copy to a copied icon
	 */
	public void pasteLogicIcons(Layer area, int x, int y, LogicIcon[] icons, LogicIcon[] baseIcons,
			Link[] outputLinks, Link[] inputLinks) {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for (LogicIcon icon : icons) {
			minX = Math.min(minX, icon.getX());
			minY = Math.min(minY, icon.getY());
		}
		LogicIcon[] pasted = new LogicIcon[icons.length];
		for (int i = 0; i < icons.length; i++) {
			pasted[i] = (LogicIcon) icons[i].deepCopy();
			pasted[i].setX(x + icons[i].getX() - minX);
			pasted[i].setY(y + icons[i].getY() - minY);
			area.addIcon(pasted[i]);
		}
		for (Link link : outputLinks) {
			LogicIcon source = getPasted(link.getSource(), baseIcons, pasted);
			LogicIcon target = getPasted(link.getTarget(), baseIcons, pasted);
			if (source != null && target != null
					&& source.canAddLink(target, link.getTargetIndex()) == Status.STATUS_OK) {
				source.addLink(target, link.getTargetIndex(), area);
			}
		}
		for (Link link : inputLinks) {
			LogicIcon target = getPasted(link.getTarget(), baseIcons, pasted);
			if (target != null && link.getSource().canAddLink(target, link.getTargetIndex()) == Status.STATUS_OK) {
				link.getSource().addLink(target, link.getTargetIndex(), area);
			}
		}
		updateLinks();
		repaint();
	}

	private static LogicIcon getPasted(IMapperIcon base, LogicIcon[] baseIcons, LogicIcon[] pasted) {
		for (int i = 0; i < baseIcons.length; i++) {
			if (baseIcons[i] == base) {
				return pasted[i];
			}
		}
		return null;
	}

	/**
	 * Recompiles the mapping after a logic icon's settings changed and redraws the links.
	 */
	public void updateMapping() {
		run();
		updateLinks();
		repaint();
	}

	public void restoreInputTreeExpansions() {
		if (getInputSchemaPanel() != null) {
			getInputSchemaPanel().restoreExpansionsFromRoot();
		}
	}

	public void restoreOutputTreeExpansions() {
		if (getOutputSchemaPanel() != null) {
			getOutputSchemaPanel().restoreExpansionsFromRoot();
		}
	}

	/**
	 * Expands the schema trees for a picture of the mapping.
	 *
	 * @param expandNodesWithoutMappingLink true to expand every node, false to expand only the
	 *            nodes that lead to a linked node (and the data categories)
	 */
	public void expandSchemaTrees(boolean expandNodesWithoutMappingLink) {
		for (JTree tree : new JTree[] { getInputSchemaTree(), getOutputSchemaTree() }) {
			if (!(tree instanceof CategoryTree)) {
				continue;
			}
			if (expandNodesWithoutMappingLink) {
				((CategoryTree) tree).expandAll();
			} else {
				new LinkedNodesExpander((CategoryTree) tree, true).setOnlyLinkedNodesExpanded();
			}
		}
	}

	public void repaint() {
		if (designPanel != null) {
			designPanel.repaint();
		}
	}

	/**
	 * Recomputes the shapes of the links of every layer panel.
	 */
	public void updateLinks() {
		for (JLayerPanel panel : layerPanels.toArray(new JLayerPanel[layerPanels.size()])) {
			if (panel.getParentLayer() == null) {
				panel.updateLinks();
			}
		}
	}

	/**
	 * Asks how many copies of an output element to make.
	 *
	 * @return the count, 0 when the user cancels
	 */
	public Integer showOutputSchemaElementDuplicateDialog() {
		OutputSchemaElementDuplicateDialog dialog = new OutputSchemaElementDuplicateDialog(
				designPanel != null ? designPanel : getOutputSchemaPanel());
		Object count = dialog.showDialog();
		return count instanceof Integer ? (Integer) count : Integer.valueOf(0);
	}

	/**
	 * @return where the link leaves its source, in the coordinates of the layer panel showing the
	 *         link: the left edge of the panel at the row of an input tree node, or the output
	 *         point of a logic icon
	 */
	public Point getLinkSourceConnectionPoint(Link link) {
		JLayerPanel panel = getLayerPanel(link);
		IMapperIcon source = link.getSource();
		if (source instanceof LogicIcon) {
			return panel.getSourceLinkConnectionPoint((LogicIcon) source, null);
		}
		return getTreeNodePoint(getInputSchemaTree(), source, panel, 0);
	}

	/**
	 * @return where the link enters its target, in the coordinates of the layer panel showing the
	 *         link: the right edge of the panel at the row of an output tree node, or the input
	 *         point of a logic icon
	 */
	public Point getLinkTargetConnectionPoint(Link link, Point sourcePoint) {
		JLayerPanel panel = getLayerPanel(link);
		if (link.getTarget() instanceof LogicIcon) {
			return panel.getTargetLinkConnectionPoint(link, sourcePoint);
		}
		return getTreeNodePoint(getOutputSchemaTree(), link.getTarget(), panel, panel.getWidth());
	}

	/**
	 * A double click on a link at (x, y) of its layer panel shows the end of the link farther
	 * from the click: the tree node is selected and scrolled to, or the logic icon selected.
	 */
	public void focusByLinkXY(Link link, int x, int y) {
		Point source = getLinkSourceConnectionPoint(link);
		Point target = getLinkTargetConnectionPoint(link, source);
		Point click = new Point(x, y);
		boolean toSource = click.distance(source) > click.distance(target);
		IMapperIcon end = toSource ? link.getSource() : link.getTarget();
		if (end instanceof LogicIcon) {
			getLayerPanel(link).select(new LogicIcon[] { (LogicIcon) end });
		} else {
			JTree tree = toSource ? getInputSchemaTree() : getOutputSchemaTree();
			TreePath path = new TreePath(((ClientModel) end).getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	/**
	 * Links each child element of the selected output element to the child element of the same
	 * name of the selected input element, on the current layer.
	 */
	public void addLinksByName() {
		ElementIcon[] pair = getSelectedElements();
		if (pair == null) {
			return;
		}
		ElementIcon[] inputs = pair[0].getElements();
		for (ElementIcon output : pair[1].getElements()) {
			for (ElementIcon input : inputs) {
				if (input.getQName().equals(output.getQName())) {
					addLink(input, output);
					break;
				}
			}
		}
		updateLinks();
	}

	/**
	 * Links the child elements of the selected input element to those of the selected output
	 * element in their order (the first to the first ...), on the current layer.
	 */
	public void addLinksByOrder() {
		ElementIcon[] pair = getSelectedElements();
		if (pair == null) {
			return;
		}
		ElementIcon[] inputs = pair[0].getElements();
		ElementIcon[] outputs = pair[1].getElements();
		for (int i = 0; i < inputs.length && i < outputs.length; i++) {
			addLink(inputs[i], outputs[i]);
		}
		updateLinks();
	}

	/**
	 * Links the value of the input element to the output element unless that is not allowed (it
	 * has a link already, types do not fit ...).
	 */
	private void addLink(ElementIcon input, ElementIcon output) {
		if (input.canAddLink(output, 0) == Status.STATUS_OK) {
			input.addLink(output, 0, getMappingInformation().getCurrentLayer());
		}
	}

	/**
	 * @return the selected input element and the selected output element, or null unless both
	 *         trees have an element selected
	 */
	private ElementIcon[] getSelectedElements() {
		Object input = getSelectedNode(getInputSchemaTree());
		Object output = getSelectedNode(getOutputSchemaTree());
		if (input instanceof ElementIcon && output instanceof ElementIcon) {
			return new ElementIcon[] { (ElementIcon) input, (ElementIcon) output };
		}
		return null;
	}

	private static Object getSelectedNode(JTree tree) {
		TreePath path = tree == null ? null : tree.getSelectionPath();
		return path == null ? null : path.getLastPathComponent();
	}

	/**
	 * @return the layer panel showing the link (the one of the link's layer)
	 */
	private JLayerPanel getLayerPanel(Link link) {
		Layer layer = link.getLayer();
		for (JLayerPanel panel : layerPanels) {
			if (panel.getModel() == layer) {
				return panel;
			}
		}
		throw new IllegalStateException("No layer panel shows the link.: " + link);
	}

	/**
	 * @return the point at x of the panel at the middle of the row showing the node (or its
	 *         nearest shown ancestor)
	 */
	private static Point getTreeNodePoint(JTree tree, IMapperIcon node, JLayerPanel panel, int x) {
		Assert.isTrue(tree instanceof CategoryTree, "no schema tree for the link");
		Rectangle bounds = ((CategoryTree) tree).getNodeBounds(node);
		if (bounds == null) {
			return new Point(x, 0);
		}
		Point p = SwingUtilities.convertPoint(tree, 0, bounds.y + bounds.height / 2, panel);
		return new Point(x, p.y);
	}
}
