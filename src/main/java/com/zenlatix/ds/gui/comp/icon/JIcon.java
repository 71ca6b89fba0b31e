package com.zenlatix.ds.gui.comp.icon;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * An icon on an icon container: an image with a text below it. It can be selected (a click
 * selects it, a Ctrl-click toggles it), dragged with the other selected icons, and linked to other
 * icons by JIconLink, which follows it through its connection points.
 */
public class JIcon extends JComponent implements Selectable {

	private static final int TEXT_GAP = 2;

	private Icon icon;
	private String text;
	private Status status = Status.STATUS_OK;
	private boolean dndDisabled;
	private boolean drawSelectionFilterDisabled;

	/**
	 * Makes an icon with no image and no text (subclasses that draw themselves).
	 */
	protected JIcon() {
		this(null, null);
	}

	public JIcon(Icon icon, String text) {
		this.icon = icon;
		this.text = text;
		setOpaque(false);
		// The size is set from the contents directly, rather than left to a layout manager.
		setSize(computeSize());
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				fireConnectionPointMoved();
			}

			public void componentResized(ComponentEvent e) {
				fireConnectionPointMoved();
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				select(e);
			}
		});
		DragSource dragSource = DragSource.getDefaultDragSource();
		// Only move drags are recognised; dragGestureRecognized decides whether one really starts.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, new DragGestureListenerImpl());
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		setSize(computeSize());
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		setSize(computeSize());
		repaint();
	}

	/**
	 * Sets the label under the icon.
	 */
	public void setIconName(String name) {
		setText(name);
	}

	/**
	 * Sets the comment shown as the tool tip of this icon (none for null or "").
	 */
	public void setComment(String comment) {
		// An empty comment maps to null, which removes the tool tip instead of showing an empty
		// one.
		setToolTipText(comment == null || comment.length() == 0 ? null : comment);
	}

	/**
	 * Sets the status whose mark (for WARNING or ERROR) is drawn on the image.
	 */
	public void setStatus(Status status) {
		// Null is mapped to STATUS_OK, so paintComponent can read the severity without a null
		// check.
		this.status = status == null ? Status.STATUS_OK : status;
		repaint();
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * @return the position of this icon in its container
	 */
	public Point getIconLocation() {
		return getLocation();
	}

	/**
	 * Moves this icon to the position in its container.
	 */
	public void setIconLocation(Point location) {
		setLocation(location);
	}

	/**
	 * Recomputes the size after the image, text or contents changed.
	 *
	 * @param relocate true to keep the centre of the image where it was, false to keep the
	 *            position (top left corner)
	 */
	protected void reshape(boolean relocate) {
		Point base = getBasePoint();
		// Uses getPreferredSize, so a preferred size set explicitly wins over the computed one.
		setSize(getPreferredSize());
		if (relocate) {
			Point newBase = getBasePoint();
			// Example: a 32 pixel image in an icon widening from 40 to 60 moves its centre from
			// x+20 to x+30; shifting by -10 keeps the image in place.
			translateLocation(base.x - newBase.x, base.y - newBase.y);
		}
		revalidate();
		repaint();
	}

	/**
	 * @param disabled true to keep this icon from being dragged (e.g. while it is resized)
	 */
	protected void setDNDDisabled(boolean disabled) {
		this.dndDisabled = disabled;
	}

	/**
	 * @param disabled true to draw this icon without the selection background even when selected
	 */
	public void setDrawSelectionFilterDisabled(boolean disabled) {
		this.drawSelectionFilterDisabled = disabled;
		repaint();
	}

	/**
	 * Lets the listener take drops on this icon.
	 */
	public void addDropTargetListener(DropTargetListener listener) {
		DropTarget target = getDropTarget();
		if (target == null) {
			// The first listener creates the drop target; a later one is added to it.
			setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, listener));
			return;
		}
		try {
			target.addDropTargetListener(listener);
		} catch (java.util.TooManyListenersException e) {
			// A DropTarget holds one listener, so a second call on the same icon fails here.
			throw new IllegalStateException("Icon already has a drop target listener.", e);
		}
	}

	/**
	 * @param p a point in the coordinates of this icon
	 * @return the point in the coordinates of the root container (p itself if there is none)
	 */
	public Point convertPointToRoot(Point p) {
		JRootIconContainer root = getRootContainer();
		// Without a root container the point is returned unconverted.
		return root == null ? p : SwingUtilities.convertPoint(this, p, root);
	}

	/**
	 * @return the container holding this icon, or null
	 */
	public JIconContainer getIconContainer() {
		return (JIconContainer) SwingUtilities.getAncestorOfClass(JIconContainer.class, this);
	}

	/**
	 * @return the root container holding this icon, or null
	 */
	public JRootIconContainer getRootContainer() {
		return (JRootIconContainer) SwingUtilities.getAncestorOfClass(JRootIconContainer.class, this);
	}

	/**
	 * @return whether the container has this icon selected
	 */
	public boolean isSelected() {
		JIconContainer container = getIconContainer();
		// An icon outside any container is never selected.
		return container != null && container.isSelected(this);
	}

	/**
	 * Moves this icon by the distance given.
	 */
	public void translateLocation(int dx, int dy) {
		setLocation(getX() + dx, getY() + dy);
	}

	/**
	 * @return the area of the image, relative to this component (a new rectangle each call)
	 */
	public Rectangle getIconBounds() {
		int w = icon == null ? 0 : icon.getIconWidth();
		int h = icon == null ? 0 : icon.getIconHeight();
		// The image is centred horizontally at the top, e.g. width 60 with a 32 pixel image gives
		// x = 14.
		return new Rectangle((getWidth() - w) / 2, 0, w, h);
	}

	/**
	 * @return the centre of the image, in the coordinates of the parent
	 */
	protected Point getBasePoint() {
		Rectangle r = getIconBounds();
		return new Point(getX() + r.x + r.width / 2, getY() + r.y + r.height / 2);
	}

	/**
	 * @param toward a point in the coordinates of the parent
	 * @return the point where the line from the base point to toward leaves the image, in the
	 *         coordinates of the parent, or null if toward is inside the image
	 */
	public Point getConnectionPoint(Point toward) {
		Rectangle r = getIconBounds();
		r.translate(getX(), getY());
		// A point inside the image has no exit point on its edge.
		if (r.contains(toward)) {
			return null;
		}
		Point base = getBasePoint();
		double dx = toward.x - base.x;
		double dy = toward.y - base.y;
		// A zero offset on one axis leaves only the other axis to limit the scale.
		double sx = dx == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
		double sy = dy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
		// The smaller scale reaches the nearer edge. Example: a 32 by 32 image centred at
		// (100,100) toward (200,150) gives s = min(0.16, 0.32) and the point (116,108).
		double s = Math.min(sx, sy);
		return new Point((int) Math.round(base.x + dx * s), (int) Math.round(base.y + dy * s));
	}

	public void addConnectionPointListener(ConnectionPointListener listener) {
		listenerList.add(ConnectionPointListener.class, listener);
	}

	public void removeConnectionPointListener(ConnectionPointListener listener) {
		listenerList.remove(ConnectionPointListener.class, listener);
	}

	protected void fireConnectionPointMoved() {
		// One event object is shared by all listeners.
		ConnectionPointEvent event = new ConnectionPointEvent(this);
		for (ConnectionPointListener l : listenerList.getListeners(ConnectionPointListener.class)) {
			l.connectionPointMoved(event);
		}
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		return computeSize();
	}

	/**
	 * @return the size that holds the image and, below it, the text
	 */
	private Dimension computeSize() {
		int w = icon == null ? 0 : icon.getIconWidth();
		int h = icon == null ? 0 : icon.getIconHeight();
		if (text != null && text.length() > 0) {
			// Falls back to the Label font when the component has none yet, so the size can be
			// computed in the constructor.
			FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : UIManager.getFont("Label.font"));
			// Four pixels of padding keep the text clear of the sides.
			w = Math.max(w, fm.stringWidth(text) + 4);
			h += TEXT_GAP + fm.getHeight();
		}
		return new Dimension(w, h);
	}

	protected void paintComponent(Graphics g) {
		Rectangle r = getIconBounds();
		// The selection background covers the whole component, text included.
		boolean selected = isSelected() && !drawSelectionFilterDisabled;
		if (selected) {
			g.setColor(UIManager.getColor("List.selectionBackground"));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		if (icon != null) {
			icon.paintIcon(this, g, r.x, r.y);
		}
		if (status.getSeverity() != Status.OK) {
			g.setColor(status.getSeverity() == Status.ERROR ? Color.RED : Color.ORANGE);
			// A 7 pixel mark at the image's bottom-left; max(0, ...) keeps it at the top for
			// images shorter than 7 pixels.
			g.fillOval(r.x, r.y + Math.max(0, r.height - 7), 7, 7);
		}
		if (text != null && text.length() > 0) {
			g.setFont(getFont() != null ? getFont() : UIManager.getFont("Label.font"));
			FontMetrics fm = g.getFontMetrics();
			Color fg = selected ? UIManager.getColor("List.selectionForeground") : getForeground();
			g.setColor(fg != null ? fg : Color.BLACK);
			// The image starts at y = 0, so the text baseline is its height plus the gap plus the
			// ascent.
			g.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, r.height + TEXT_GAP + fm.getAscent());
		}
	}

	private void select(MouseEvent e) {
		JIconContainer container = getIconContainer();
		if (container == null) {
			return;
		}
		if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
			if (container.isSelected(this)) {
				container.removeSelected(this);
			} else {
				container.addSelected(this);
			}
		} else if (!container.isSelected(this)) {
			// A plain click on an already selected icon keeps the selection, so a following drag
			// moves the whole group.
			container.setSelected(new Selectable[] { this });
		}
		container.repaint();
	}

	private class DragGestureListenerImpl implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent event) {
			final JRootIconContainer root = getRootContainer();
			// Only a selected icon starts a drag; mousePressed has already selected it on the
			// pressing click.
			if (root == null || !isSelected() || dndDisabled) {
				return;
			}
			root.dragStart(event);
			JIconSelection selection = new JIconSelection(JIcon.this, event.getTriggerEvent().getModifiers());
			// The selection is pooled for the duration of the drag and cleared in dragDropEnd.
			DraggingObjectPool.set(selection);
			event.startDrag(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR), selection, new DragSourceAdapter() {
				public void dragOver(DragSourceDragEvent dsde) {
					root.dragOver(dsde);
				}

				public void dragDropEnd(DragSourceDropEvent dsde) {
					DraggingObjectPool.clear();
					root.dragDropEnd(dsde);
				}
			});
		}
	}
}
