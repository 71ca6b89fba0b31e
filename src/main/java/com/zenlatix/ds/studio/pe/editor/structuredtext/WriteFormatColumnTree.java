/*
 * Displays the write-format column tree and draws link lines from its field rows toward rows of
 * the structure definition tree, which the mediator locates. paint draws the tree first and the
 * lines on top. getLinkFieldRect finds the row for a structure field, first by link ID and then by
 * name. A popup trigger selects the nearest row and opens a menu for the format root or a field,
 * and any expand or collapse asks the mediator to repaint the definition tree so both sides stay
 * aligned.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.studio.StudioContext;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class WriteFormatColumnTree extends AbstractFormatColumnTree {

	private final WizardMediator mediator;

	/**
	 * One menu instance is reused; showFieldListMenu clears and refills it on each use.
	 */
	private final StructuredDefTree.FieldParentPopupMenu fieldListPopupMenu = new StructuredDefTree.FieldParentPopupMenu();

	public WriteFormatColumnTree(FormatColumnTreeModel model,
			WizardMediator mediator, StudioContext context, String textType) {
		super(model, mediator, context, ComponentOrientation.LEFT_TO_RIGHT, textType);
		this.mediator = mediator;
		addTreeExpansionListener(new TreeExpansionListenerImpl());
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Lines are drawn after the tree so they appear over its rows.
		drawFieldLinkLine(g);
	}

	private boolean isFieldPath(TreePath path) {
		ClientModel model = (ClientModel) path.getLastPathComponent();
		return model instanceof StructuredFieldModel;
	}

	private boolean isFormatRootPath(TreePath path) {
		ClientModel model = (ClientModel) path.getLastPathComponent();
		return model instanceof FormatRootModel;
	}

	public void drawFieldLinkLine(Graphics g) {

		try {

			Graphics2D g2d = (Graphics2D) g;

			Settings.setNormalLinkStroke(g2d);
			g2d.setColor(Color.BLACK);

			Dimension size = getSize();
			// Every line ends at this tree's right edge, which is its width.
			int addValue = size.width;

			int length = getRowCount();
			for (int i = 0; i < length; i++) {
				TreePath path = getPathForRow(i);
				// Lines are drawn inside the loop over link lines, so with no link lines nothing
				// is drawn, not even for a collapsed format root.
				for (FieldLinkLine linkLine : getFieldLinkLines()) {
					if (isFieldPath(path)) {

						// A row matches a link line when the string forms of the two tree paths
						// are equal.
						if (linkLine.getFormatPath().toString().equals(
								path.toString())) {

							StructuredFieldModel field = (StructuredFieldModel) path
									.getLastPathComponent();
							Rectangle destRect = mediator
									.getDestTreePathRect(field);

							Rectangle srcRect = getRowBounds(i);
							Point destLoc = mediator.getDestLocation();
							if ((srcRect == null) || (destRect == null)
									|| (destLoc == null)) {
								// A missing rectangle or location ends the whole method, so rows
								// after this one get no lines in this paint.
								return;
							}
							int y = getLocation().y;

							// The line starts one pixel right of the row's bounds, at its vertical
							// centre.
							int x1 = srcRect.x + srcRect.width + 1;
							int y1 = (srcRect.y + (srcRect.height / 2));

							int x2 = addValue;
							// The destination row's centre is shifted by the mediator's
							// destination location and passed to avg together with the source
							// centre minus this tree's y position.
							int y2 = avg(destRect.y + (destRect.height / 2)
									+ destLoc.y, y1 - y);

							if (mediator.isStructuredTreeCollapsed(destRect)) {

								if (mediator.isRootPathCollapsed(destRect)) {
									y2 = ((destRect.y + (destRect.height / 2)))
											- y;
								} else {
									// Division binds tighter, so this is centre minus y/2 plus
									// destLoc.y/2; example: destRect.y 40 and height 20 give
									// centre 50, and with y 10 and destLoc.y 30, y2 is 50 - 5 + 15
									// = 60.
									y2 = ((destRect.y + (destRect.height / 2)) - y
											/ 2 + destLoc.y / 2);
								}
							}

							g2d.drawLine(x1, y1, x2, y2);
						}

					} else if (isFormatRootPath(path)) {
						// A collapsed format root gets a line from its own row, drawn once per
						// link line at identical coordinates.
						if (isCollapsed(path)) {

							Rectangle srcRect = getRowBounds(i);
							int structX = getLocation().x;
							int structY = getLocation().y;

							int x1 = srcRect.x + srcRect.width + 1;
							int y1 = (getRowBounds(i).y + getRowBounds(i).height / 2);
							int x2 = addValue;
							int y2 = ((getRowBounds(i).y + getRowBounds(i).height / 2) - structY);

							g2d.drawLine(x1, y1, x2, y2);
						}
					}
				}

			}
		} catch (Exception e) {
			// Painting errors are printed and swallowed, so the tree itself still finishes
			// painting.
			e.printStackTrace();
		}
	}

	protected Rectangle getLinkFieldRect(StructuredFieldModel structuredField) {
		int length = getRowCount();
		// Rows are scanned top to bottom and the first hit wins, so a collapsed format root above
		// the matching field returns the root's row instead.
		for (int i = 0; i < length; i++) {
			TreePath path = getPathForRow(i);

			ClientModel model = (ClientModel) path.getLastPathComponent();
			if (model instanceof StructuredFieldModel) {
				StructuredFieldModel formatField = (StructuredFieldModel) model;
				String formatLinkID = formatField.getLinkID();
				String structuredLinkID = structuredField.getLinkID();

				// A null link ID on the structure field never matches, leaving only collapsed
				// roots to match in this pass.
				if (structuredLinkID != null
						&& structuredLinkID.equals(formatLinkID)) {
					return getRowBounds(i);
				}

			} else if (model instanceof FormatRootModel) {

				if (isCollapsed(path)) {
					return getRowBounds(i);
				}
			}
		}

		// no link ID match: fall back to matching by field name
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			TreePath path = getPathForRow(i);
			ClientModel model = (ClientModel) path.getLastPathComponent();
			if (model instanceof StructuredFieldModel) {
				StructuredFieldModel formatField = (StructuredFieldModel) model;
				// Example: a structure field with no link ID named "amount" matches the first
				// visible format field named "amount"; a format field with a null name throws
				// here.
				if (formatField.getName().equals(structuredField.getName())) {
					return getRowBounds(i);
				}

			}
		}

		// Returns null when no visible row matches, including when the matching field sits under a
		// collapsed node.
		return null;
	}

	protected void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// getClosestPathForLocation picks the nearest row even when the click is not on a row.
			TreePath path = getClosestPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;

			// The row is selected before the menu opens, whatever its type; rows that are neither
			// root nor field get no menu.
			setSelectionPath(path);

			ClientModel model = (ClientModel) path.getLastPathComponent();
			if (model instanceof FormatRootModel) {
				showFieldListMenu(e);
			} else if (model instanceof StructuredFieldModel) {
				showFieldMenu(e);
			}
		}
	}

	private void showFieldListMenu(MouseEvent e) {
		fieldListPopupMenu.removeAll();
		// removeAll first keeps menu items from piling up across repeated openings.
		fieldListPopupMenu.addFieldParentMenuAction(true);
		fieldListPopupMenu.show(this, e.getX(), e.getY());
	}

	private class TreeExpansionListenerImpl implements TreeExpansionListener {

		public void treeExpanded(TreeExpansionEvent e) {
			// Expanding or collapsing shifts rows and so moves the link endpoints, which is why
			// the definition tree is repainted as well.
			mediator.repaintDefTree();
		}

		public void treeCollapsed(TreeExpansionEvent e) {
			mediator.repaintDefTree();
		}
	}
}
