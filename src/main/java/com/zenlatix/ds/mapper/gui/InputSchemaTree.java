/*
 * Shows the mapper's input schema as a left-to-right category tree and draws a link stub for each
 * linked row. A double left-click on a node asks the mediator to focus the first non-null link
 * among that node's output links. Painting lets the tree draw itself first, then adds a horizontal
 * line from the end of each linked row to the tree's right edge. Drops are accepted only while
 * DnDReferencePool holds an element or attribute input icon, and each drop is bracketed by
 * model-modification start and end notices.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.movabletree.MovableTree;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Link;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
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

public class InputSchemaTree extends CategoryTree {

    /*================================
     * Member variables
     * ================================ */

    /**
     * Mediator.
     */
    private IMediator mediator;

    /*================================
     * Constructor
     * ================================ */

    /**
     * Constructor.
     * @param mediator メディエータ.
     * @param model モデル
     */
    public InputSchemaTree(final IMediator mediator,
                           final CategoryTreeModel model) {
        super(mediator, model, ComponentOrientation.LEFT_TO_RIGHT,
              Res.getString(LocalKeys.TREE_INPUT_INPUT));

        this.mediator = mediator;

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Single clicks, triple clicks and other buttons all return here; only a
                // left-button click with a count of exactly 2 proceeds.
                if (!SwingUtilities.isLeftMouseButton(e)
                        || e.getClickCount() != 2) {
                    return;
                }
                TreePath path = getPathForLocation(e.getX(), e.getY());
                // A click on empty space beside or below the rows has no path and is ignored.
                if (path == null) {
                    return;
                }
                Object selected = path.getLastPathComponent();
                if (selected instanceof IMapperIcon) {
                    IMapperIcon icon = (IMapperIcon) selected;
                    // Only the first non-null link is focused, so a node with several output links
                    // jumps to the earliest one in iteration order, and a node with none does
                    // nothing.
                    for (Link link : icon.getOutputLinks()) {
                        if (link != null) {
                            mediator.focusByLinkInput(link);
                            break;
                        }
                    }
                }
            }
        });
    }

    /*================================
     * Inner Method
     * ================================ */

    /**
     * 拖拽控制监听器
     */
    protected DropTargetListener createDropTargetListener() {
        return new InputSchemaDropTargetListener();
    }

    /*================================
     * Public Method
     * ================================ */

    /**
     * Override
     */
    public void paint(Graphics g) {
        super.paint(g);
        drawLinkLines(g);
    }

    /**
     * 画线.
     */
    private void drawLinkLines(Graphics g) {
        Dimension d = getSize();
        int startX, startY, endX, endY;
        for (int i = 0, len = getRowCount(); i < len; i++) {
            final TreePath path = getPathForRow(i);
            final Graphics2D g2 = (Graphics2D) g;
            // Loop links are checked first, so a row with a loop link gets the loop stroke even if
            // it also has a normal link; rows with neither are skipped without drawing.
            if (isLoopLink(path)) {
                Settings.setLoopLinkStroke(g2);
            } else if (hasLink(path, isCollapsed(i))) {
                Settings.setNormalLinkStroke(g2);
            } else {
                continue;
            }
            // Black marks a row that has a link in the current layer; any other linked row is
            // drawn light gray.
            if (hasLinkInCurrentLayer(path, isCollapsed(i))) {
                g2.setColor(Color.BLACK);
            } else {
                g2.setColor(Color.LIGHT_GRAY);
            }
            Rectangle rect = getRowBounds(i);
            // The line runs from the row's right end to the tree's full width at the row's
            // mid-height; for example, row x 20, width 80, y 36 and height 18 on a 300-wide tree
            // give (100, 45) to (300, 45).
            startX = rect.x + rect.width;
            endX = d.width;
            startY = endY = rect.y + rect.height / 2;
            Line2D.Float line = new Line2D.Float(startX, startY, endX, endY);
            g2.draw(line);
        }
    }

    /**
     * 创建树节点显示渲染控制.
     */
    TreeCellRenderer createTreeCellRenderer() {
        return new CategoryTreeCellRenderer(ComponentOrientation.LEFT_TO_RIGHT) {
            String getElementText(ElementIcon element) {
                // The cast assumes every element in this tree is an ElementInputIcon. An empty
                // predicate or comment adds nothing, so qName item with predicate 1 and comment
                // first renders as item[1] (=first).
                ElementInputIcon e = (ElementInputIcon) element;
                String predicate = "".equals(e.getPredicate())
                                    ? ""
                                    : "[" + e.getPredicate() + "]";
                String comment = "".equals(e.getComment())
                                ? ""
                                : " (=" + e.getComment() + ")";
                return e.getQName() + predicate + comment;
            }
            String getAttributeText(AttributeIcon attribute) {
                String comment = "".equals(attribute.getComment())
                                    ? ""
                                    : " (=" + attribute.getComment() + ")";
                return attribute.getQName() + comment;
            }
        };
    }

    /*================================
     * Inner Classes
     * ================================ */

    /**
     * Input側に対するDnD制御.</p>
     */
    private class InputSchemaDropTargetListener
        extends MovableTree.MovableTreeDropTargetListener {

        /**
         * Constructor.
         */
        private InputSchemaDropTargetListener() {
            super(InputSchemaTree.this);
        }

        /**
         * Override
         */
        public void dragOver(DropTargetDragEvent dtde) {

            // For any other dragged reference super.dragOver is skipped, so this listener does no
            // drag-over handling for it.
            if (DnDReferencePool.isElementInputIcon()
                    || DnDReferencePool.isAttributeInputIcon()) {

                super.dragOver(dtde);
            }
        }

        public void drop(DropTargetDropEvent dtde) {
            mediator.getModelModificationManager()
                    .notifyModelModificationStart("mapper tree drop");
            // The finally block sends the end notice even if doDrop throws, keeping each start
            // paired with an end.
            try {
                doDrop(dtde);
            } finally {
                mediator.getModelModificationManager()
                        .notifyModelModificationEnd("mapper tree drop");
            }
        }

        private void doDrop(DropTargetDropEvent dtde) {

            if (DnDReferencePool.isElementInputIcon()
                    || DnDReferencePool.isAttributeInputIcon()) {

                super.drop(dtde);
            }
            // Links are refreshed after every drop, including ones ignored because the dragged
            // item was not an input icon.
            mediator.updateLinks();
        }
    }

}

// end of InputSchemaTree.java
