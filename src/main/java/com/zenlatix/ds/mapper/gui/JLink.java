/*
 * Draws a Link between two mapper icons as a straight line on its layer panel, and handles hover,
 * selection, double-click focus and a delete popup for it. The endpoints come from the Mediator
 * and are cached as a Line2D, built lazily on the first contains, intersects, paint or
 * getLinkBounds call and rebuilt by updateShape. The component covers its whole parent, so hit
 * testing checks a small square around the point against the line instead of the bounds. Selection
 * state is kept by the JLayerPanel, not here. It listens for the link's disposal and for endpoint
 * LogicIcons moving to front, and disposal detaches those listeners and removes the component from
 * its parent.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.model.HandlerType;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LoopIcon;
import com.zenlatix.ds.mapper.model.event.ILogicIconListener;
import com.zenlatix.ds.mapper.model.event.LogicIconEvent;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

final class JLink extends JComponent implements IMapperComponent {

	/**
	 * Hit tolerance in pixels: contains(100, 50) tests the 10x10 square from (95, 45), so a point
	 * within about 5 pixels of the line counts as a hit.
	 */
	private static final float GAP = 10.0f;

	// ---------------------------------------------------------------------

	private final Mediator mediator;
	private final Link link;
	private Line2D shape;

	/**
	 * Held in fields so the same instances can be removed again in dispose.
	 */
	private DisposeListenerImpl disposeListener = new DisposeListenerImpl();
	private ILogicIconListener logicIconListener = new LogicIconListener();

	private final JLayerPanel layerPanel;

	/**
	 * Hover flag; because Swing hit-tests through contains, enter and exit follow nearness to the
	 * line rather than the full bounds.
	 */
	private boolean mouseOvered;

	// ---------------------------------------------------------------------

	JLink(Mediator mediator, Link link, JLayerPanel layerPanel) {

		Assert.notNull(mediator, "mediator");
		Assert.notNull(link, "link");

		this.mediator = mediator;
		this.link = link;
		this.layerPanel = layerPanel;

		addMouseListener(new MouseListener());

		link.addDisposeListener(disposeListener);
		// Only endpoints that are LogicIcons get the listener; other icon types are skipped.
		addListenerToIcon(link.getSource());
		addListenerToIcon(link.getTarget());
	}

	// ---------------------------------------------------------------------

	public void dispose() {
		link.removeDisposeListener(disposeListener);
		removeListenerFromIcon(link.getSource());
		removeListenerFromIcon(link.getTarget());
	}

	// ---------------------------------------------------------------------

	private void addListenerToIcon(IMapperIcon iconView) {
		if (iconView instanceof LogicIcon) {
			LogicIcon logicView = (LogicIcon)iconView;
			logicView.addLogicIconListener(logicIconListener);
		}
	}

	private void removeListenerFromIcon(IMapperIcon iconView) {
		if (iconView instanceof LogicIcon) {
			LogicIcon logicView = (LogicIcon)iconView;
			logicView.removeLogicIconListener(logicIconListener);
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * @see java.awt.Component#contains(int, int)
	 */
	public boolean contains(int x, int y) {
		if (shape == null) {
			updateShape();
		}
		return shape.intersects(x - GAP / 2, y - GAP / 2, GAP, GAP);
	}

	public boolean intersects(Rectangle rect) {
		if (shape == null) {
			updateShape();
		}
		return shape.intersects(rect);
	}

	public void paint(Graphics g) {

		if (shape == null) {
			updateShape();
		}

		super.paint(g);

		// The reference checks call setForeground only when the color actually has to change.
		if (isSelected()  ||  mouseOvered) {
			if (getForeground() != Images.LINKLINE_SELECTED_FOREGROUND) {
				setForeground(Images.LINKLINE_SELECTED_FOREGROUND);
			}
		}
		else {
			if (getForeground() != Images.LINKLINE_FOREGROUND) {
				setForeground(Images.LINKLINE_FOREGROUND);
			}
		}

		Graphics2D g2d = (Graphics2D)g;

		// The loop stroke is used when the source is a LoopIcon, or when the target is a LoopIcon
		// and either the target index is -1, it has no input handler types, or the handler at that
		// index is LOOP or LOOP_BASE; every other case uses the normal stroke.
		if (link.getSource() instanceof LoopIcon) {
			// *--->o
			Settings.setLoopLinkStroke(g2d);
		}
		else
		if (link.getTarget() instanceof LoopIcon) {
			LoopIcon loopIcon = (LoopIcon)link.getTarget();
			int targetIndex = link.getTargetIndex();
			if (targetIndex == -1
			||	loopIcon.getInputHandlerTypes().length == 0
			) {
				// *--->|
				Settings.setLoopLinkStroke(g2d);
			}
			else {
				// The target index must be within the loop icon's input handler types here.
				HandlerType handlerType = loopIcon.getInputHandlerTypes()[targetIndex];
				if (handlerType == HandlerType.LOOP
				||	handlerType == HandlerType.LOOP_BASE
				) {
					// o--->|
					Settings.setLoopLinkStroke(g2d);
				}
				else {
					// *--->|
					Settings.setNormalLinkStroke(g2d);
				}
			}
		}
		else {
			// *--->|
			Settings.setNormalLinkStroke(g2d);
		}

		g2d.draw(shape);
	}

	// ---------------------------------------------------------------------

	public void updateShape() {

		Point sourcePoint = mediator.getLinkSourceConnectionPoint(link);
		// The source point is passed in so the target connection point can be computed relative to
		// it.
		Point targetPoint = mediator.getLinkTargetConnectionPoint(link, sourcePoint);

		shape = new Line2D.Float(
			sourcePoint.x, sourcePoint.y,
			targetPoint.x, targetPoint.y);

		// The component is sized to its parent so the line is drawn in parent coordinates; a
		// parent is required here.
		setBounds(0, 0, getParent().getWidth(), getParent().getHeight());
	}

	Link getLink() {
		return link;
	}

	private JLayerPanel getLayerPanel() {
		return layerPanel;
	}

	Rectangle getLinkBounds() {

		if (shape == null)
			updateShape();

		return new Rectangle(shape.getBounds());
	}

	private void setSelected(boolean selected) {

		if (selected) {
			layerPanel.select(this);
		} else {
			layerPanel.unselect(this);
		}
	}

	private boolean isSelected() {
		return layerPanel.isSelected(this);
	}

	// ---------------------------------------------------------------------

	private class MouseListener extends MouseInputAdapter {

		public void mouseEntered(MouseEvent e) {

			mouseOvered = true;
			repaint();
		}

		public void mouseExited(MouseEvent e) {

			mouseOvered = false;
			repaint();
		}

		/**
		 * A plain left click makes this the only selected item, and a double click asks the
		 * mediator to focus using the click position. Ctrl-clicks do nothing here because
		 * mousePressed already toggled them.
		 */
		public void mouseClicked(MouseEvent e) {

			if (SwingUtilities.isLeftMouseButton(e)) {

				if (!e.isControlDown()) {

					getLayerPanel().clearSelection();
					setSelected(true);

					if (e.getClickCount() == 2) {
						// link 上のダブルクリック
						mediator.focusByLinkXY(getLink(), e.getX(), e.getY());
					}
				}
			}
			else
			if (SwingUtilities.isRightMouseButton(e)) {
				showPopupMenu(e.getX(), e.getY());
			}
		}

		private void showPopupMenu(int x, int y) {
			JPopupMenu popup = new JPopupMenu();
			popup.add(new DeleteAction());
			popup.show(JLink.this, x, y);
		}

		/**
		 * Ctrl plus left toggles this link. A plain left or right press selects only this link
		 * unless it is already selected, so an existing multi-selection survives pressing on one
		 * of its members.
		 */
		public void mousePressed(MouseEvent e) {

			if (SwingUtilities.isLeftMouseButton(e)) {
				if (e.isControlDown()) {
					setSelected(!isSelected());
				}
				else {
					if (!isSelected()) {
						getLayerPanel().clearSelection();
						setSelected(true);
					}
				}
			}
			else
			if (SwingUtilities.isRightMouseButton(e)) {
				if (!isSelected()) {
					getLayerPanel().clearSelection();
					setSelected(true);
				}
			}
		}
	}

	private class DisposeListenerImpl implements DisposeListener {

		/**
		 * Removes the component from its parent and repaints the parent so the line disappears.
		 */
		public void disposed(DisposeEvent event) throws Exception {
			dispose();
			removeListenerFromIcon(link.getSource());
			removeListenerFromIcon(link.getTarget());
			Container container = getParent();
			container.remove(JLink.this);
			container.repaint();
		}
	}

	private class LogicIconListener implements ILogicIconListener {

		public void movedToFront(LogicIconEvent event) {

			// Keeps the line stacked with an endpoint icon that comes to front; the parent must be
			// a JLayerPanel.
			JLayerPanel layerPanel = (JLayerPanel) getParent();
			layerPanel.moveToFront(JLink.this);
		}

		/**
		 * The other icon events are ignored.
		 */
		public void movedToBack(LogicIconEvent event) {
		}

		public void shown(LogicIconEvent event) {
		}

		public void hidden(LogicIconEvent event) {
		}

		public void moved(LogicIconEvent event) {
		}
	}

	private class DeleteAction extends TransactionalAction {

		DeleteAction() {

			// The label starts empty and is then filled in by the mediator under the "delete" key.
			super("", JLink.this.mediator);

			JLink.this.mediator.initActionValues(this, "delete");
		}

		protected void doActionPerformed(ActionEvent event) {

			// Deletion is delegated to the layer panel; the right-button press has already
			// selected this link before the popup appears.
			layerPanel.handleDeleteAction();
		}
	}
}
