/*
 * Shows icons and links on a scrollable layered surface and keeps the set of selected items. The
 * outer scroll pane owns the selection set and fires SELECTION property changes with before and
 * after arrays. The inner Content pane paints the background, dot grid and rubber band, turns
 * mouse drags into calls to setSelected, and forwards drag-and-drop events to listeners registered
 * through addDropTargetListener. Scrollbar moves call reshape, which grows Content's preferred
 * size until it covers every child. Content is created lazily by getContent, so the constructor's
 * first call builds it.
 */
package com.zenlatix.ds.gui.comp.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

@SuppressWarnings("serial")
public class JIconContainer extends JScrollPane {
	public static final String PROPERTY_SELECTION = "SELECTION";

	private static final Color SELECTION_COLOR = new Color(100, 100, 150, 50);
	private static final Color SELECTION_BOX_COLOR = new Color(50, 50, 200, 100);

	/**
	 * JIcon 에 Effect가 적용되는 단계에서 나머지 레이어 보다 높은 Layer를 지정하기 위한 상수값
	 */
	public static final Integer TOP_LAYER = Integer.valueOf(100);

	/**
	 * Holds the current selection of icons and links; being a hash set, it ignores duplicates, and
	 * arrays built from it have no fixed order.
	 */
	private final Set<Selectable> selectedComponentSet = new HashSet<>();
	private Content content;

	public JIconContainer() {
		// getContent builds the Content pane on this first call, and the viewport then shows it.
		setViewportView(getContent());
		setOpaque(true);
		setBackground(Color.WHITE);
		// Each scroll arrow click moves 30 pixels.
		getVerticalScrollBar().setUnitIncrement(30);
		getHorizontalScrollBar().setUnitIncrement(30);

		addListeners();
	}

	private void addListeners() {
		// A scroll on either axis recomputes Content's preferred size so that it still covers the
		// visible area and every child.
		getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				containerReshaped();
			}
		});
		getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				containerReshaped();
			}
		});
	}

	final void containerReshaped() {
		reshape();
	}

	public final void reshape() {
		getContent().reshape();
	}

	Rectangle getViewBounds() {
		// The part of Content currently shown, in Content coordinates.
		return getViewport().getViewRect();
	}

	/**
	 * 선택 된 컴포넌트들을 초기화 합니다.
	 */
	private void clearSelectionImpl() {
		selectedComponentSet.clear();
	}

	/**
	 * 컴포넌트를 선택합니다.
	 * 
	 * @param icon
	 *            선택할 컴포넌트입니다.
	 */
	public void addSelected(Selectable icon) {
		// Snapshots are taken before and after because the set changes in place. The event fires
		// even if the icon was already selected, because the two arrays are distinct objects and
		// the property change check compares them with equals.
		Selectable[] originalSelection = selectedComponentSet.toArray(new Selectable[0]);
		selectedComponentSet.add(icon);
		repaint();
		Selectable[] newSelection = selectedComponentSet.toArray(new Selectable[0]);
		firePropertyChange(PROPERTY_SELECTION, originalSelection, newSelection);
	}

	/**
	 * 컴포넌트를 선택 해제합니다.
	 * 
	 * @param icon
	 *            선택 해제할 컴포넌트입니다.
	 */
	public void removeSelected(Selectable icon) {
		// Removing an icon that is not selected still fires an event, carrying two arrays with
		// equal contents.
		Selectable[] originalSelection = selectedComponentSet.toArray(new Selectable[0]);
		selectedComponentSet.remove(icon);
		repaint();
		Selectable[] newSelection = selectedComponentSet.toArray(new Selectable[0]);
		firePropertyChange(PROPERTY_SELECTION, originalSelection, newSelection);
	}

	/**
	 * 주어진 컴포넌트를 선택합니다.
	 * 
	 * @param newSelection
	 *            선택할 컴포넌트 리스트입니다.
	 */
	public void setSelected(Selectable[] newSelection) {
		// Returns early when the requested items are exactly the current ones, so repeated drags
		// over the same items fire nothing.
		if (!isSelectionChanged(newSelection)) {
			return;
		}
		Selectable[] originalSelection = selectedComponentSet.toArray(new Selectable[0]);
		// clearSelection fires its own event from the old selection to empty, so listeners see
		// that event first. They then see the event below, from the old selection to the new
		// array.
		clearSelection();
		for (Selectable selectable : newSelection) {
			selectedComponentSet.add(selectable);
		}
		repaint();
		// The caller's array itself is sent as the new value, not an array built from the set.
		firePropertyChange(PROPERTY_SELECTION, originalSelection, newSelection);
	}

	/**
	 * 포함된 모든 컴포넌트들을 선택합니다.
	 */
	public void selectAll() {
		setSelected(getJIcons());
	}

	/**
	 * Collects only direct children of Content that are JIcon, in Content's component order; links
	 * and other children are left out.
	 */
	public JIcon[] getJIcons() {
		List<JIcon> iconList = new ArrayList<>();
		Component[] comps = getContent().getComponents();
		for (Component comp : comps) {
			if (comp instanceof JIcon) {
				iconList.add((JIcon) comp);
			}
		}
		return iconList.toArray(new JIcon[0]);
	}

	private boolean isSelectionChanged(Selectable[] newSelection) {
		// A null request is treated as an empty one.
		if (newSelection == null) {
			newSelection = new Selectable[0];
		}
		// null, empty
		if (newSelection.length == 0 && selectedComponentSet.size() == 0) {
			return false;
		}
		// same size
		if (newSelection.length == selectedComponentSet.size()) {
			boolean changed = false;
			// if any component not selected, return true
			for (Selectable selectable : newSelection) {
				if (!selectedComponentSet.contains(selectable)) {
					changed = true;
				}
			}
			if (!changed) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 선택 된 모든 컴포넌트 리스트를 반환합니다.
	 * 
	 * @return
	 */
	public Selectable[] getSelectedComponents() {
		return selectedComponentSet.toArray(new Selectable[0]);
	}

	public JIcon[] getSelectedIcons() {
		// Filters the selection by runtime type; for this method and the next, the order follows
		// the hash set.
		return selectedComponentSet.stream().filter(s -> s instanceof JIcon).toArray(JIcon[]::new);
	}

	public JIconLink[] getSelectedLinks() {
		return selectedComponentSet.stream().filter(s -> s instanceof JIconLink).toArray(JIconLink[]::new);
	}

	/**
	 * Returns a new list holding only the selected items that are instances of type, cast to it.
	 */
	public <T> List<T> getSelectedComponents(Class<T> type) {
		return selectedComponentSet.stream().filter(s -> type.isInstance(s)).map(type::cast).collect(Collectors.toList());
	}

	/**
	 * 선택 된 컴포넌트를 초기화 합니다.
	 */
	public final void clearSelection() {
		Selectable[] originalSelection = selectedComponentSet.toArray(new Selectable[0]);
		// Clears this container's set and, when there is one, the root container's set; the
		// before and after snapshots are taken from this container's own set.
		JIconContainer rootIconContainer = getRootIconContainer();
		clearSelectionImpl();
		repaint();
		if (rootIconContainer != null) {
			rootIconContainer.clearSelectionImpl();
			rootIconContainer.repaint();
		}
		Selectable[] newSelection = selectedComponentSet.toArray(new Selectable[0]);
		firePropertyChange(PROPERTY_SELECTION, originalSelection, newSelection);
	}

	/**
	 * 컴포넌트가 선택 된 상태인지 여부를 반환 합니다.
	 * 
	 * @param checkedIcon
	 * @return
	 */
	public final boolean isSelected(Selectable checkedIcon) {
		return selectedComponentSet.contains(checkedIcon);
	}

	/**
	 * 그리드 간격을 반환합니다.
	 */
	public int getGridInterval() {
		return getContent().getGridInterval();
	}

	/**
	 * 그리드 표시 여부를 반환합니다.
	 */
	public boolean getGridVisible() {
		return getContent().getGridVisible();
	}

	/**
	 * 주어진 좌표의 그리드 x 좌표를 반환합니다.
	 */
	public int getGridX(int x) {
		return getContent().getGridX(x);
	}

	/**
	 * 주어진 좌표의 그리드 y 좌표를 반환합니다.
	 */
	public int getGridY(int y) {
		return getContent().getGridY(y);
	}

	/**
	 * 그리드 간격을 설정합니다.
	 * 
	 * @param interval
	 */
	public void setGridInterval(int interval) {
		getContent().setGridInterval(interval);
	}

	/**
	 * 그리드 표시 여부를 설정합니다.
	 * 
	 * @param visible
	 */
	public void setGridVisible(boolean visible) {
		getContent().setGridVisible(visible);
	}

	/**
	 * 드래그 앤 드롭이 일어날 때 이벤트를 발생 시키기 위한 리스너를 설정합니다.
	 * 
	 * @param listener
	 */
	public void addDropTargetListener(DropTargetListener listener) {
		listenerList.add(DropTargetListener.class, listener);
	}

	/**
	 * view의 컨테이너 역할을 하는 영역의 컴포넌트를 반환합니다.
	 * 
	 * @return
	 */
	public Content getContent() {
		// Created on first use, so every accessor, including the constructor, shares one Content.
		if (content == null) {
			content = new Content();
		}
		return content;
	}

	/**
	 * 최상위의 JIconContainer를 얻습니다.
	 * 
	 * @return
	 */
	public JRootIconContainer getRootIconContainer() {
		// Returns this container when it is the root, otherwise the nearest JRootIconContainer
		// ancestor, or null when there is none.
		if (this instanceof JRootIconContainer) {
			return (JRootIconContainer) this;
		}
		return (JRootIconContainer) SwingUtilities.getAncestorOfClass(JRootIconContainer.class, this);
	}

	/**
	 * @breif Subclass에서 선택적으로 구현한다.
	 * 
	 * JIcon Component를 drawing 하기 전에 Effect를 그리기 위한 영역.
	 * 
	 * @param g
	 */
	protected void drawIconEffect(Graphics g) {
		// nothing to do
	}

	/**
	 * JIcon Component를 drawing 한 후에 그리기 위한 영역. Subclass에서 선택적으로 구현한다.
	 * 
	 * @param g
	 */
	protected void drawFilter(Graphics g) {
		// nothing to do
	}

	/**
	 * 실제 컨테이너 역할을 하는 클래스입니다.
	 */
	public class Content extends JLayeredPane {
		/**
		 * set to <code>true</code> if grid is visible.
		 */
		private boolean gridVisible = true;

		/**
		 * grid interval.
		 */
		private int gridInterval = 16;

		/**
		 * True only between a mouse press and the following release, while the rubber band is
		 * drawn.
		 */
		private boolean paintSelection;
		/**
		 * True while an external drag is over Content; reshape does nothing while it is set.
		 */
		private boolean dragging;

		/**
		 * Rubber band corners in Content coordinates, set on press and updated on each drag.
		 */
		private Point startSelectionPoint;
		private Point currentSelectionPoint;

		Content() {
			setBackground(Color.WHITE);
			addListeners();
		}

		private void addListeners() {
			// DropTarget's constructor throws HeadlessException when there is no display, so drop
			// support is installed only when a display exists.
			if (!GraphicsEnvironment.isHeadless()) {
				new DropTarget(this, new DropTargetListenerImpl());
			}
			// One adapter handles both press/release and drag events.
			MouseInputListener mouseInputListener = new MouseInputListenerImpl();
			addMouseListener(mouseInputListener);
			addMouseMotionListener(mouseInputListener);
		}

		@Override
		public void paint(Graphics g) {
			// Paint order matters: the background, grid and rubber band go under the subclass
			// effect layer, the children paint over those, and drawFilter paints last over
			// everything.
			drawBackground(g);
			if (gridVisible) {
				drawGrid(g);
			}
			if (paintSelection) {
				drawSelection(g);
			}
			drawIconEffect(g);
			super.paint(g);
			drawFilter(g);
		}

		private class DropTargetListenerImpl implements DropTargetListener {
			@Override
			public void dragEnter(DropTargetDragEvent event) {
				// The drag is accepted as copy or move first. Every listener registered through
				// addDropTargetListener then receives the same event.
				event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
				// Stops reshape from resizing Content while the drag is over it.
				dragging = true;
				for (DropTargetListener listener : JIconContainer.this.getListeners(DropTargetListener.class)) {
					listener.dragEnter(event);
				}
			}

			@Override
			public void dragExit(DropTargetEvent dte) {
				dragging = false;
				for (DropTargetListener listener : JIconContainer.this.getListeners(DropTargetListener.class)) {
					listener.dragExit(dte);
				}
			}

			@Override
			public void dragOver(DropTargetDragEvent event) {
				event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
				for (DropTargetListener listener : JIconContainer.this.getListeners(DropTargetListener.class)) {
					listener.dragOver(event);
				}
			}

			@Override
			public void drop(DropTargetDropEvent event) {
				event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				dragging = false;
				for (DropTargetListener listener : JIconContainer.this.getListeners(DropTargetListener.class)) {
					listener.drop(event);
				}
				// The drop is reported complete and successful after all listeners have run,
				// whatever they did.
				event.getDropTargetContext().dropComplete(true);
			}

			@Override
			public void dropActionChanged(DropTargetDragEvent dtde) {
				for (DropTargetListener listener : JIconContainer.this.getListeners(DropTargetListener.class)) {
					listener.dropActionChanged(dtde);
				}
			}
		}

		private class MouseInputListenerImpl extends MouseInputAdapter {
			public void mousePressed(MouseEvent e) {
				// A press takes focus, starts a zero-size rubber band at the pointer and drops the
				// whole selection, including the root container's.
				requestFocus();
				paintSelection = true;
				startSelectionPoint = e.getPoint();
				currentSelectionPoint = e.getPoint();
				JIconContainer.this.clearSelection();
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				// Only the band is hidden; whatever the last drag selected stays selected.
				paintSelection = false;
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
				// Rebuilds the selection from scratch on every drag event, from whatever the band
				// now touches.
				List<Selectable> selection = new ArrayList<>();
				currentSelectionPoint = e.getPoint();
				Rectangle selectionArea = getSelectionBounds();
				for (int i = 0, length = getComponentCount(); i < length; i++) {
					Component component = getComponent(i);
					if (component instanceof JIcon) {
						JIcon icon = (JIcon) component;
						// Icon bounds are relative to the icon, so adding its position gives
						// Content coordinates; hidden icons are skipped.
						Rectangle iconArea = icon.getIconBounds();
						iconArea.x += icon.getX();
						iconArea.y += icon.getY();
						if (icon.isVisible() && selectionArea.intersects(iconArea)) {
							selection.add(icon);
						}
					}
				}

				// Links are tested as line segments: their start and end points are offset by the
				// link's location, and a visible link is selected when that segment crosses the
				// band.
				Stream.of(getComponents()).filter(c -> c instanceof JIconLink && c instanceof Selectable).map(c -> (JIconLink) c)
						.filter(link -> {
							double lx = link.getLocation().getX();
							double ly = link.getLocation().getY();
							Line2D line = new Line2D.Double(link.getStartPoint().x + lx, link.getStartPoint().y + ly, link.getEndPoint().x + lx, link.getEndPoint().y + ly);
							return link.isVisible() && line.intersects(selectionArea);
						}).map(link -> (Selectable) link).forEach(selection::add);

				// setSelected ignores the call when the new items equal the current selection.
				JIconContainer.this.setSelected(selection.toArray(new Selectable[0]));
				repaint();
			}
		}

		private Rectangle getSelectionBounds() {
			// The +1 keeps a band with no movement at one pixel. For example, start (10, 20) and
			// current (4, 25) give x 4, y 20, width 7 and height 6.
			return new Rectangle(Math.min(startSelectionPoint.x, currentSelectionPoint.x), Math.min(startSelectionPoint.y, currentSelectionPoint.y), Math.abs(startSelectionPoint.x - currentSelectionPoint.x) + 1,
					Math.abs(startSelectionPoint.y - currentSelectionPoint.y) + 1);
		}

		private void drawSelection(Graphics g) {
			Rectangle selectionBounds = getSelectionBounds();
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(SELECTION_COLOR);
			g2d.fillRect(selectionBounds.x, selectionBounds.y, selectionBounds.width, selectionBounds.height);
			g2d.setColor(SELECTION_BOX_COLOR);
			// drawRect covers width + 1 pixels, so one is taken off to keep the outline inside the
			// filled area.
			g2d.drawRect(selectionBounds.x, selectionBounds.y, selectionBounds.width - 1, selectionBounds.height - 1);
		}

		private void drawBackground(Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, super.getWidth(), super.getHeight());
		}

		private void drawGrid(Graphics g) {
			g.setColor(Color.BLACK);
			int w = super.getWidth();
			int h = super.getHeight();

			// pixel gridInterval.
			int i = gridInterval;
			// Draws one-pixel dots at every multiple of the interval, starting at the origin. An
			// interval of 16 on a 40 by 20 pane marks x 0, 16 and 32, and y 0 and 16.
			for (int x = 0; x < w; x += i) {
				for (int y = 0; y < h; y += i) {
					g.drawLine(x, y, x, y);
				}
			}
		}

		/**
		 * Sets grid visible state.
		 * 
		 * @param gridVisible
		 *            true if grid is visible.
		 */
		void setGridVisible(boolean gridVisible) {
			this.gridVisible = gridVisible;
			super.repaint();
		}

		/**
		 * Returns true if grid is visible.
		 * 
		 * @return true if grid is visible.
		 */
		boolean getGridVisible() {
			return gridVisible;
		}

		/**
		 * Sets a grid interval(pixel).
		 * 
		 * @param gridInterval
		 *            A grid interval(pixel).
		 */
		void setGridInterval(int gridInterval) {
			this.gridInterval = gridInterval;
			super.repaint();
		}

		/**
		 * Returns a grid interval(pixel).
		 * 
		 * @return A grid interval(pixel).
		 */
		int getGridInterval() {
			return gridInterval;
		}

		int getGridX(int x) {
			if (gridVisible) {
				// When the grid is shown, this snaps down by integer division: with interval 16,
				// 37 becomes 32, while -37 becomes -32 because division truncates toward zero. A
				// hidden grid leaves the value as it is.
				return (x / gridInterval) * gridInterval;
			} else {
				return x;
			}
		}

		int getGridY(int y) {
			if (gridVisible) {
				return (y / gridInterval) * gridInterval;
			} else {
				return y;
			}
		}

		void reshape() {
			// Skipped during an external drag, so the pane does not change size under the pointer.
			if (dragging) {
				return;
			}

			// Starts from the visible extent and widens it to the far edge of every child. With an
			// 800 by 600 view and an icon at x 750 of width 100, the preferred width becomes 850
			// and a horizontal scrollbar appears.
			Dimension dimension = getViewport().getExtentSize();
			for (Iterator<Component> i = Arrays.asList(getComponents()).iterator(); i.hasNext();) {
				Component component = i.next();
				dimension.width = Math.max(dimension.width, component.getX() + component.getWidth());
				dimension.height = Math.max(dimension.height, component.getY() + component.getHeight());
			}
			setPreferredSize(dimension);
			// revalidate lets the scroll pane pick up the new preferred size.
			revalidate();
		}
	}
}
