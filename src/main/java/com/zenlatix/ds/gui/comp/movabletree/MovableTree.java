package com.zenlatix.ds.gui.comp.movabletree;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.TreePath;

/**
 * A tree whose nodes can be moved by drag and drop, as far as its MovableTreeModel allows, and,
 * when area selection is supported, selected by dragging a rectangle over an empty area.
 */
public class MovableTree extends JTree {

	private static final Color AREA_COLOR = new Color(100, 100, 150, 50);

	/**
	 * areaStart is non-null only while an area drag that began off every row is under way. The
	 * drag gesture checks it, so a node drag never starts during an area drag.
	 */
	private Point areaStart;
	private Point areaEnd;

	/**
	 * @param model the model, or null to set one later
	 * @param supportsAreaSelection whether dragging over an empty area selects the rows it covers
	 */
	public MovableTree(MovableTreeModel model, boolean supportsAreaSelection) {
		super(model);
		// A node drag starts only when something is selected, no area drag is running, the model
		// is a MovableTreeModel, and canMove reports OK.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE,
				new DragGestureListener() {
					public void dragGestureRecognized(DragGestureEvent event) {
						TreePath[] paths = getSelectionPaths();
						if (paths == null || areaStart != null || !(getModel() instanceof MovableTreeModel)) {
							return;
						}
						if (((MovableTreeModel) getModel()).canMove(paths).getSeverity() != Status.OK) {
							return;
						}
						startDrag(event, paths);
					}
				});
		new DropTarget(this, DnDConstants.ACTION_MOVE, createDropTargetListener());
		if (supportsAreaSelection) {
			AreaSelectionListener listener = new AreaSelectionListener();
			addMouseListener(listener);
			addMouseMotionListener(listener);
		}
	}

	/**
	 * Starts dragging the selected paths, offered through the DraggingObjectPool as a
	 * TreePathsSelection.
	 */
	protected void startDrag(DragGestureEvent event, TreePath[] selectionPaths) {
		TreePathsSelection selection = new TreePathsSelection(selectionPaths, event.getDragOrigin());
		// Published before the drag starts, because the drop listener reads the paths from the
		// pool rather than from the transferable. The pool is cleared when the drag ends, whether
		// or not it was dropped.
		DraggingObjectPool.set(selection);
		event.startDrag(DragSource.DefaultMoveDrop, selection, new DragSourceAdapter() {
			public void dragDropEnd(DragSourceDropEvent dsde) {
				DraggingObjectPool.clear();
			}
		});
	}

	/**
	 * @return the listener of drops on this tree; called from the constructor
	 */
	protected DropTargetListener createDropTargetListener() {
		return new MovableTreeDropTargetListener(this);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (areaStart != null && areaEnd != null) {
			Rectangle r = getArea();
			g.setColor(AREA_COLOR);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(AREA_COLOR.darker());
			// One pixel smaller, because drawRect covers width+1 by height+1 pixels.
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}

	private Rectangle getArea() {
		// The +1 keeps a press with no movement at a 1x1 area; for example, start (10,5) and end
		// (4,9) give x=4, y=5, w=7, h=5.
		return new Rectangle(Math.min(areaStart.x, areaEnd.x), Math.min(areaStart.y, areaEnd.y),
				Math.abs(areaStart.x - areaEnd.x) + 1, Math.abs(areaStart.y - areaEnd.y) + 1);
	}

	private class AreaSelectionListener extends MouseInputAdapter {
		public void mousePressed(MouseEvent e) {
			// A press on a row leaves areaStart null, so that press does no area selection and can
			// still start a node drag.
			areaStart = getPathForLocation(e.getX(), e.getY()) == null ? e.getPoint() : null;
			areaEnd = null;
		}

		public void mouseDragged(MouseEvent e) {
			if (areaStart == null) {
				return;
			}
			areaEnd = e.getPoint();
			Rectangle area = getArea();
			List<TreePath> selected = new ArrayList<TreePath>();
			// Rebuilt on each step from every row the area touches; rows outside the area are
			// deselected.
			for (int row = 0; row < getRowCount(); row++) {
				Rectangle bounds = getRowBounds(row);
				if (bounds != null && bounds.intersects(area)) {
					selected.add(getPathForRow(row));
				}
			}
			setSelectionPaths(selected.toArray(new TreePath[selected.size()]));
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			areaStart = null;
			areaEnd = null;
			repaint();
		}
	}

	/**
	 * Accepts a drop of dragged tree paths where the model allows the move: above the upper quarter
	 * of a row before it, below the lower quarter after it, and otherwise into it (after it, for a
	 * leaf).
	 */
	public static class MovableTreeDropTargetListener implements DropTargetListener {

		private final MovableTree tree;

		public MovableTreeDropTargetListener(MovableTree tree) {
			this.tree = tree;
		}

		public void dragEnter(DropTargetDragEvent dtde) {
			dragOver(dtde);
		}

		/**
		 * dragEnter and dropActionChanged both come here, so each event judges the position the
		 * same way.
		 */
		public void dragOver(DropTargetDragEvent dtde) {
			if (findTarget(dtde.getLocation()) != null) {
				dtde.acceptDrag(DnDConstants.ACTION_MOVE);
			} else {
				dtde.rejectDrag();
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
			dragOver(dtde);
		}

		public void dragExit(DropTargetEvent dte) {
		}

		public void drop(DropTargetDropEvent dtde) {
			Object[] target = findTarget(dtde.getLocation());
			if (target == null) {
				dtde.rejectDrop();
				return;
			}
			dtde.acceptDrop(DnDConstants.ACTION_MOVE);
			((MovableTreeModel) tree.getModel()).moveTo(getDraggedPaths(), (TreePath) target[0], ((Integer) target[1]).intValue());
			dtde.dropComplete(true);
		}

		private static TreePath[] getDraggedPaths() {
			DraggingObjectModel dragged = DraggingObjectPool.get();
			// Only objects from the pool that offer TreePath[] count, so drags from elsewhere are
			// rejected.
			if (dragged == null || !dragged.isDataFlavorSupported(DraggingObjectModel.getDataFlavor(TreePath[].class))) {
				return null;
			}
			return (TreePath[]) dragged.getTransferData(TreePath[].class);
		}

		/**
		 * @return the parent path and index of the drop, or null if it is not allowed there
		 */
		private Object[] findTarget(Point location) {
			if (!(tree.getModel() instanceof MovableTreeModel)) {
				return null;
			}
			MovableTreeModel model = (MovableTreeModel) tree.getModel();
			TreePath[] paths = getDraggedPaths();
			TreePath path = tree.getClosestPathForLocation(location.x, location.y);
			if (paths == null || path == null) {
				return null;
			}
			// For a row at y 40 with height 20: y below 45 inserts before the row, y of 55 or more
			// inserts after it, and anything between goes into the row as its last child. A leaf
			// takes the after case instead.
			Rectangle bounds = tree.getPathBounds(path);
			TreePath parent = path.getParentPath();
			Object node = path.getLastPathComponent();
			TreePath toParent;
			int toIndex;
			// The root has no parent, so a drop on it always appends as its last child.
			if (parent == null) {
				toParent = path;
				toIndex = model.getChildCount(node);
			} else if (location.y < bounds.y + bounds.height / 4) {
				toParent = parent;
				toIndex = model.getIndexOfChild(parent.getLastPathComponent(), node);
			} else if (location.y >= bounds.y + bounds.height * 3 / 4 || model.isLeaf(node)) {
				toParent = parent;
				toIndex = model.getIndexOfChild(parent.getLastPathComponent(), node) + 1;
			} else {
				toParent = path;
				toIndex = model.getChildCount(node);
			}
			if (model.canMoveTo(paths, toParent, toIndex).getSeverity() != Status.OK) {
				return null;
			}
			return new Object[] { toParent, Integer.valueOf(toIndex) };
		}
	}
}
