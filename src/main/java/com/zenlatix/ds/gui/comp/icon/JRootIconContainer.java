/*
 * Acts as the top-level icon container: it refuses JIcons added straight to the scroll pane, and
 * during a drag it draws a translucent image of the selected icons that follows the pointer.
 * dragStart must run first, since it records the origin and builds that image. dragOver then
 * tracks the pointer and turns the image on only for a JIconSelection drag, and dragDropEnd turns
 * it off. getDragMoveDistance reports the pointer offset since the drag began.
 */
package com.zenlatix.ds.gui.comp.icon;

import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class JRootIconContainer extends JIconContainer {
	private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

	private boolean paintDragIcons;
	private BufferedImage draggedIconsImage;

	private Point startDragPoint;
	private Point currentDragPoint;

	@Override
	public void paint(Graphics g) {
		// The ghost image is painted after the normal painting, so it sits above the scroll pane
		// and its content.
		super.paint(g);
		if (paintDragIcons) {
			paintDragIcons(g);
		}
	}

	@Override
	public Component add(Component comp) {
		// JIcons belong in Content, where the selection, grid and drag handling look for them;
		// each add overload applies the same check.
		if (comp instanceof JIcon) {
			throw new IllegalArgumentException("Can't add JIcon directory to JRootIconContainer. Use getContent().add() instead.: icon=" + comp);
		}
		return super.add(comp);
	}

	@Override
	public Component add(Component comp, int index) {
		if (comp instanceof JIcon) {
			throw new IllegalArgumentException("Can't add JIcon directory to JRootIconContainer. Use getContent().add() instead.: icon=" + comp);
		}
		return super.add(comp, index);
	}

	@Override
	public void add(Component comp, Object constraints) {
		if (comp instanceof JIcon) {
			throw new IllegalArgumentException("Can't add JIcon directory to JRootIconContainer. Use getContent().add() instead.: icon=" + comp);
		}
		super.add(comp, constraints);
	}

	@Override
	public void add(Component comp, Object constraints, int index) {
		if (comp instanceof JIcon) {
			throw new IllegalArgumentException("Can't add JIcon directory to JRootIconContainer. Use getContent().add() instead.: icon=" + comp);
		}
		super.add(comp, constraints, index);
	}

	@Override
	public Component add(String name, Component comp) {
		if (comp instanceof JIcon) {
			throw new IllegalArgumentException("Can't add JIcon directory to JRootIconContainer. Use getContent().add() instead.: icon=" + comp);
		}
		return super.add(name, comp);
	}

	private void paintDragIcons(Graphics g) {
		// Works on a copy of the graphics so the half-transparent composite does not affect other
		// painting.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		// The image holds Content coordinates, so the pointer offset is shifted back by the scroll
		// amounts. For example, start (100, 100), current (130, 90) and a horizontal scroll of 50
		// draw it at (-20, -10).
		int x = (currentDragPoint.x - startDragPoint.x) - getHorizontalScrollBar().getValue();
		int y = (currentDragPoint.y - startDragPoint.y) - getVerticalScrollBar().getValue();
		g2d.drawImage(draggedIconsImage, x, y, null);
	}

	public void dragStart(DragGestureEvent event) {
		startDragPoint = event.getDragOrigin();
		// Content is printed whole into a buffer, and only the selected icons' areas are copied
		// from it into a transparent image sized to this scroll pane.
		Image componentBuffer = new BufferedImage(getContent().getWidth(), getContent().getHeight(), BufferedImage.TYPE_INT_ARGB);
		draggedIconsImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

		getContent().print(componentBuffer.getGraphics());
		Graphics2D g = draggedIconsImage.createGraphics();
		Composite oldComposite = g.getComposite();
		// SRC makes the zero-alpha fill replace pixels instead of blending over them.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
		g.setColor(TRANSPARENT_COLOR);
		g.fillRect(0, 0, draggedIconsImage.getWidth(), draggedIconsImage.getHeight());
		g.setComposite(oldComposite);

		JIcon[] selected = getSelectedIcons();
		for (JIcon jIcon : selected) {
			Rectangle baseBounds = jIcon.getBounds();
			Rectangle iconBounds = jIcon.getIconBounds();
			Rectangle bounds = new Rectangle(baseBounds.x + iconBounds.x, baseBounds.y + iconBounds.y, iconBounds.width, iconBounds.height);
			// Source and destination rectangles are the same, so each icon's pixels stay at their
			// Content position.
			g.drawImage(componentBuffer, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
		}
	}

	public void dragOver(DragSourceDragEvent event) {
		Component component = event.getDragSourceContext().getComponent();
		// The event location is in screen coordinates and is converted into the drag source
		// component's coordinates; it is updated even when the checks below return early.
		currentDragPoint = event.getLocation();
		SwingUtilities.convertPointFromScreen(currentDragPoint, component);

		if (!DraggingObjectPool.contains()) {
			return;
		}
		// The ghost is shown only when the pooled object supports the JIcon flavor and is a
		// JIconSelection.
		if (!DraggingObjectPool.get().isDataFlavorSupported(DraggingObjectModel.getDataFlavor(JIcon.class))) {
			return;
		}

		DraggingObjectModel transferable = DraggingObjectPool.get();
		if (!(transferable instanceof JIconSelection)) {
			return;
		}
		paintDragIcons = true;
		repaint();
	}

	public void dragDropEnd(DragSourceDropEvent event) {
		paintDragIcons = false;
		repaint();
	}

	public Dimension getDragMoveDistance() {

		// Zero before any drag has been seen, otherwise the last pointer offset, such as (30, -10)
		// for start (100, 100) and current (130, 90); the points are kept after the drop.
		if (currentDragPoint == null || startDragPoint == null) {
			return new Dimension(0, 0);
		}

		return new Dimension(currentDragPoint.x - startDragPoint.x, currentDragPoint.y - startDragPoint.y);
	}

}
