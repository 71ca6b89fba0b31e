package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.movabletree.MovableTree;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Link;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The output schema tree of the mapper (the output-side twin of InputSchemaTree): drawn right to
 * left, with a line from its left edge to every node that has an input link (black in the current
 * layer, grey in the others, thick for loops). A double click on a linked node shows the logic that
 * feeds it.
 */
public class OutputSchemaTree extends CategoryTree {

	private final IMediator mediator;

	public OutputSchemaTree(final IMediator mediator, final CategoryTreeModel model, String label) {
		super(mediator, model, ComponentOrientation.RIGHT_TO_LEFT, label);
		this.mediator = mediator;

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click shows the logic.
				if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2) {
					return;
				}
				TreePath path = getPathForLocation(e.getX(), e.getY());
				// Clicks outside every row, or on a node that is not a mapper icon, are ignored.
				if (path == null || !(path.getLastPathComponent() instanceof IMapperIcon)) {
					return;
				}
				// Null entries in the link list are skipped; only the first non-null input link is
				// focused.
				for (Link link : ((IMapperIcon) path.getLastPathComponent()).getInputLinks()) {
					if (link != null) {
						mediator.focusByLinkInput(link);
						break;
					}
				}
			}
		});
	}

	/**
	 * @return the index of the input data the output icon is mapped from; 0 unless the mapping
	 *         merges several inputs
	 */
	int getInputDataIndex(IMapperIcon outputIcon) {
		return 0;
	}

	protected DropTargetListener createDropTargetListener() {
		return new OutputSchemaDropTargetListener();
	}

	public void paint(Graphics g) {
		// The lines are drawn after the tree, so they lie on top of the painted rows.
		super.paint(g);
		drawLinkLines(g);
	}

	private void drawLinkLines(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		for (int i = 0, len = getRowCount(); i < len; i++) {
			TreePath path = getPathForRow(i);
			// A loop link takes precedence: its row gets the thick stroke even when hasLink would
			// also hold.
			if (isLoopLink(path)) {
				Settings.setLoopLinkStroke(g2);
			} else if (hasLink(path, isCollapsed(i))) {
				Settings.setNormalLinkStroke(g2);
			} else {
				continue;
			}
			g2.setColor(hasLinkInCurrentLayer(path, isCollapsed(i)) ? Color.BLACK : Color.LIGHT_GRAY);
			Rectangle rect = getRowBounds(i);
			// The line runs at the row's vertical middle from x 0 to the row's left edge; with
			// right-to-left nodes this spans the gap on the left, e.g. a row at y 40 with height
			// 20 gets a line at y 50.
			int y = rect.y + rect.height / 2;
			g2.draw(new Line2D.Float(0, y, rect.x, y));
		}
	}

	TreeCellRenderer createTreeCellRenderer() {
		return new CategoryTreeCellRenderer(ComponentOrientation.RIGHT_TO_LEFT) {
			String getElementText(ElementIcon element) {
				// The comment is shown only when it is not empty, e.g. "item (=note)".
				String comment = "".equals(element.getComment()) ? "" : " (=" + element.getComment() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Output elements with an input loop link get " *" after the name, e.g. "item *
				// (=note)".
				String loop = element instanceof ElementOutputIcon
						&& ((ElementOutputIcon) element).getInputLoopLink() != null ? " *" : ""; //$NON-NLS-1$ //$NON-NLS-2$
				return element.getQName() + loop + comment;
			}

			String getAttributeText(AttributeIcon attribute) {
				String comment = "".equals(attribute.getComment()) ? "" : " (=" + attribute.getComment() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return attribute.getQName() + comment;
			}
		};
	}

	/**
	 * Accepts only output elements and attributes dragged inside the output schema.
	 */
	private class OutputSchemaDropTargetListener extends MovableTree.MovableTreeDropTargetListener {

		private OutputSchemaDropTargetListener() {
			super(OutputSchemaTree.this);
		}

		/**
		 * Drags of anything other than output elements or attributes are not passed to the base
		 * listener.
		 */
		public void dragOver(DropTargetDragEvent dtde) {
			if (DnDReferencePool.isElementOutputIcon() || DnDReferencePool.isAttributeOutputIcon()) {
				super.dragOver(dtde);
			}
		}

		public void drop(DropTargetDropEvent dtde) {
			// The end notice sits in finally, so each start is matched even if the drop throws;
			// updateLinks runs even when the dragged content is not accepted.
			mediator.getModelModificationManager().notifyModelModificationStart("mapper tree drop"); //$NON-NLS-1$
			try {
				if (DnDReferencePool.isElementOutputIcon() || DnDReferencePool.isAttributeOutputIcon()) {
					super.drop(dtde);
				}
				mediator.updateLinks();
			} finally {
				mediator.getModelModificationManager().notifyModelModificationEnd("mapper tree drop"); //$NON-NLS-1$
			}
		}
	}
}
