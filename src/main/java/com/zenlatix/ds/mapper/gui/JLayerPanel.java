/*
 * Shows one mapping layer as a Swing layered canvas that mirrors a Layer model. It builds a JLogic
 * component for each logic icon and a JLink for each link, and a container listener adds
 * components as the model reports new ones. Mouse presses and drags drive a rubber-band selection
 * kept in the selected list. Each selection change rebuilds the copy, cut, delete, select-all and
 * property actions handed to the mediator. Drag-and-drop adds toolkit icons or moves existing ones
 * inside a model-modification bracket that records an undoable edit, snapping moves to the grid.
 * Link shapes, selection clearing and child-layer lookup recurse into nested JLayerPanel instances
 * found among the descendants.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.Scroller;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.designer.property.LogicIconPropertyDialog;
import com.zenlatix.ds.mapper.gui.swing.JGridPanel;
import com.zenlatix.ds.mapper.model.ExpressionIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.ModelException;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public final class JLayerPanel extends JLayeredPane {

	private static final Color MAPPING_CANVAS_BACKGROUND = Color.WHITE;
	/**
	 * Translucent fill (alpha 50 of 255) painted over the rubber-band area; the outline colour
	 * below uses alpha 100 so the edge is darker than the fill.
	 */
	private static final Color SELECTION_COLOR = new Color(100, 100, 150, 50);
	private static final Color SELECTION_BOX_COLOR = new Color(50, 50, 200, 100);

	/**
	 * JLayeredPane paints lower layers beneath higher ones, and plain add() puts components on
	 * layer 0, so the grid at -1000 stays behind every icon and link.
	 */
	private static int GRID_LAYER = -1000;
	
    private final ModelModificationManager modelModificationManager;
    private final Mediator                     mediator;
	private final Layer						   model;
	private JGridPanel grid;

	/**
	 * Holds both JLogic and JLink components in the order they were selected; select() checks
	 * isSelected first, so an entry appears at most once.
	 */
	private List<IMapperComponent> selected = new ArrayList<IMapperComponent>();

	/**
	 * True only between a mouse press and its release; paint() draws the band only while it is
	 * set.
	 */
	private boolean paintSelection;
	/**
	 * Both points are in this panel's coordinates and stay null until the first press, which is
	 * why drawSelection runs only when paintSelection is true.
	 */
	private Point startSelectionPoint;
	private Point currentSelectionPoint;
	/**
	 * Kept in a field so dispose() can remove the same instance from the model.
	 */
	private ClientContainerListener logicOrLinkAddedListener;

	public JLayerPanel(Mediator mediator, Layer model) {
		Assert.notNull(mediator, "mediator");
		Assert.notNull(model, "layer");
		
		this.modelModificationManager = mediator.getModelModificationManager();
		this.mediator = mediator;
		mediator.registerBaseLayer(this);
		this.model = model;

		// Existing icons and links become components first; the listener registered next then only
		// sees icons and links added later.
		initComponents();
		logicOrLinkAddedListener = new LogicOrLinkAddedListener();
		model.addContainerListener(logicOrLinkAddedListener);

		setBackground(MAPPING_CANVAS_BACKGROUND);
		// With no layout manager, every child is placed by its own setBounds or setLocation.
		setLayout(null);

		initGridPanel();

		addComponentListener(new ResizeListener());
		
        // The DropTarget binds itself to this panel in its constructor, so no reference needs to
        // be kept.
        new DropTarget(this, new LogicBeanPanelDropTargetListener());

        Mapping mapping = model.getMapping();
        // Replaces the grid size taken from the mediator's setting in initGridPanel with the
        // mapping's own value; the listener below keeps it in step afterwards.
        updateGrid(mapping.getGridSize());
        mapping.addFieldValueChangeListener("gridSize",
										new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {     
				// The new value is unboxed from Integer, so a null value here would throw
				// NullPointerException.
				int size =(int) (Integer)e.getNewValue();
				updateGrid(size);
			}
        });

        // One listener instance serves both button events and motion (drag) events.
        MouseInputListener mouseInputListener = new SelectLogicsListener();
        addMouseListener(mouseInputListener);
        addMouseMotionListener(mouseInputListener);
    }
	
    /**
     * A size of 0 hides the grid and leaves its previous interval untouched; any other size, for
     * example 10, shows the grid with an interval of 10.
     */
    private void updateGrid(int size) {
    	if (size == 0) {
    		grid.setGridVisible(false);
		} else {
			grid.setGridVisible(true);
			grid.setGridInterval(size);
		}
    	repaint();
    }
    
	private void initComponents() {
		for (LogicIcon logic : model.getAllIcons()) {
			// Index 0 is the front of the stacking order within a layer, so logic icons paint
			// above the links that are appended after them.
			add(new JLogic(mediator, logic, JLayerPanel.this), 0);
		}
		for (Link link : model.getAllLinks()) {
			JLink component = new JLink(mediator, link, this);
			add(component);
			// Link components cover the whole panel; at construction the size may still be 0x0,
			// and the resize listener stretches them later.
			component.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Detaches the model listener and disposes each child link and logic component; the grid is
	 * not disposed here.
	 */
	public void dispose() {
		model.removeContainerListener(logicOrLinkAddedListener);
		for (JLink link :  getAllLinks()) {
			link.dispose();
		}
		for (JLogic logic : getAllLogics()) {
			logic.dispose();
		}
	}


	@Override
	public void paint(Graphics g) {
		// Children are painted first, so the selection band is drawn on top of icons and links.
		super.paint(g);

		if (paintSelection) {
			drawSelection(g);
		}
	}

	private void drawSelection(Graphics g) {
		Rectangle selectionBounds = getSelectionBounds();

		Graphics2D g2d = (Graphics2D) g;

		g2d.setColor(SELECTION_COLOR);
		g2d.fillRect(selectionBounds.x, selectionBounds.y, selectionBounds.width,
				selectionBounds.height);

		g2d.setColor(SELECTION_BOX_COLOR);
		// drawRect covers width+1 pixels, so subtracting 1 keeps the outline inside the filled
		// area.
		g2d.drawRect(selectionBounds.x, selectionBounds.y, selectionBounds.width - 1,
				selectionBounds.height - 1);
	}

	/**
	 * Normalises the band so it works whichever way the mouse is dragged, with +1 so both end
	 * pixels are included; start (10,20) and current (4,25) give x=4, y=20, width 7, height 6.
	 */
	private Rectangle getSelectionBounds() {
		return new Rectangle(Math.min(startSelectionPoint.x, currentSelectionPoint.x), Math.min(
				startSelectionPoint.y, currentSelectionPoint.y), Math.abs(startSelectionPoint.x
				- currentSelectionPoint.x) + 1, Math.abs(startSelectionPoint.y
				- currentSelectionPoint.y) + 1);
	}

	/**
	 * A press starts the band and clears the old selection, each drag adds the components the band
	 * touches, and a release stops painting the band but keeps the selection.
	 */
	private class SelectLogicsListener extends MouseInputAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			JLayerPanel.this.requestFocus();

			paintSelection = true;
			startSelectionPoint = e.getPoint();
			currentSelectionPoint = e.getPoint();
			// Clears the selection in this layer and its nested layers, and resets the mediator's
			// actions to paste and select-all only.
			selectArea();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			paintSelection = false;
			JLayerPanel.this.repaint();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// Rebuilt on every drag event, but select() only adds entries, so a component the band
			// touched once stays selected until the next press clears it.
			List<IMapperComponent> selection = new ArrayList<IMapperComponent>();

			currentSelectionPoint = e.getPoint();
			Rectangle selectionArea = getSelectionBounds();

			int length = getComponentCount();
			for (int i = 0; i < length; i++) {
				Component component = getComponent(i);
				if (component instanceof JLogic) {
					JLogic icon = (JLogic) component;
					// Icon bounds are relative to the JLogic component; adding its location
					// converts them to panel coordinates. An icon area at (4,4) inside a component
					// at (100,50) is tested at (104,54).
					Rectangle iconArea = icon.getIconBounds();
					iconArea.x += icon.getX();
					iconArea.y += icon.getY();
					if (selectionArea.intersects(iconArea)) {
						selection.add(icon);
					}
				} else if (component instanceof JLink) {
					JLink link = (JLink) component;
					// Links span the whole panel, so their own hit test against the
					// panel-coordinate rectangle is used instead of component bounds.
					if (link.intersects(selectionArea)) {
						selection.add(link);
					}
				}
			}

			// Each drag event calls selectionChanged, which rebuilds the actions handed to the
			// mediator.
			select(selection.toArray(new IMapperComponent[0]));
		}

        @Override
        public void mouseClicked(MouseEvent e) {
        	// The preceding press has already started a band and cleared the selection before the
        	// popup appears.
        	if (isRightButtonDown(e)) {
				showPopupMenu(e.getX(), e.getY());
			}
        }

        private boolean isRightButtonDown(MouseEvent e) {
			// Tests the third mouse button through the legacy modifier mask.
			return (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK;
		}
    }

	private void initGridPanel() {
		// The grid starts with the mediator's setting; its bounds stay empty until the resize
		// listener gives it the panel size.
		grid = new JGridPanel(mediator.getMappingSetting().getGridSize());
		add(grid);
		setLayer(grid, GRID_LAYER);
		grid.setGridVisible(true);
	}

	/**
	 * Walks up the ancestors to the nearest enclosing JLayerPanel, returning null when there is
	 * none.
	 */
	JLayerPanel getParentLayer() {
		Container parent = getParent();
		while (parent != null && !(parent instanceof JLayerPanel)) {
			parent = parent.getParent();
		}
		return (JLayerPanel)parent;
	}

	/**
	 * Collects the nearest JLayerPanel descendants only; layers nested inside those are reached
	 * when each child recurses in updateLinks or clearSelectionImpl.
	 */
	JLayerPanel[] getAllChildLayers() {
		List result = new ArrayList();
		seekChildPanels(this, result);
		return (JLayerPanel[])result.toArray(new JLayerPanel[result.size()]);
	}

	/**
	 * Descends into plain containers but stops at each JLayerPanel it finds, adding it instead of
	 * searching inside it.
	 */
	private void seekChildPanels(Container container, List result) {
		Component[] components = container.getComponents();
		for (int i = 0, length = components.length; i < length; i++) {
			Component component = components[i];
			if (component instanceof JLayerPanel) {
				result.add(component);
			}
			else if (component instanceof Container) {
				seekChildPanels((Container)component, result);
			}
		}
	}

	/**
	 * Returns the direct JLogic children in component order, which with add(..., 0) puts the most
	 * recently added first.
	 */
	JLogic[] getAllLogicComponents() {
		List r = new ArrayList();

		Component[] comps = getComponents();
		for (int i = 0, length = comps.length; i < length; i++) {
			if (comps[i] instanceof JLogic) {
				r.add(comps[i]);
			}
		}
		return (JLogic[])r.toArray(new JLogic[r.size()]);
	}

	JLink[] getAllLinkComponents() {
		List r = new ArrayList();

		Component[] comps = getComponents();
		for (int i = 0, length = comps.length; i < length; i++) {
			if (comps[i] instanceof JLink) {
				r.add(comps[i]);
			}
		}
		return (JLink[])r.toArray(new JLink[r.size()]);
	}

	Layer getModel() {
		return model;
	}

	/**
	 * Finds the component showing the source itself or an icon that contains it, and delegates the
	 * point calculation to that component; throws IllegalStateException when none matches.
	 */
	Point getSourceLinkConnectionPoint(LogicIcon source, Point targetPoint) {
		Assert.notNull(source, "source");

		for (JLogic logicComponent : getAllLogicComponents()) {
			LogicIcon logicIcon = logicComponent.getLogicIcon();
			if (source == logicIcon || logicIcon.contains(source)) {
				return logicComponent.getSourceLinkConnectionPoint(source, targetPoint);
			}
		}
		throw new IllegalStateException("no such source");
	}

	Point getTargetLinkConnectionPoint(Link link, Point sourcePoint) {
		Assert.notNull(link, "link");
		// Fails through Assert when the link's target is not a LogicIcon, before the cast below.
		Assert.isTrue(link.getTarget() instanceof LogicIcon, "target is not LogicIcon.");
		LogicIcon target = (LogicIcon)link.getTarget();

		for (JLogic logicComponent : getAllLogicComponents()) {
			if (target == logicComponent.getLogicIcon() || logicComponent.getLogicIcon().contains(target)) {
				return logicComponent.getTargetLinkConnectionPoint(link, sourcePoint);
			}
		}
		throw new IllegalStateException("no such source");
	}

	/**
	 * Matches by identity and returns null when no component on this panel shows the icon.
	 */
	public JLogic getLogicBeanByLogicIcon(LogicIcon logicIcon) {
		Component[] comps = getComponents();
		for (int i = 0, length = comps.length; i < length; i++) {
			if (comps[i] instanceof JLogic) {
				JLogic bean = (JLogic)comps[i];
				if (bean.getLogicIcon() == logicIcon) {
					return bean;
				}
			}
		}
		return null;
	}

	private JLink[] getAllLinks() {
	    List list = new ArrayList();
	    Component[] comps = getComponents();
	    for (int i = 0, length = comps.length; i < length; i++) {
	        if (comps[i] instanceof JLink) {
	            list.add(comps[i]);
	        }
	    }
	    return (JLink[]) list.toArray(new JLink[0]);
	}

	private JLogic[] getAllLogics() {
	    List list = new ArrayList();
	    Component[] comps = getComponents();
	    for (int i = 0, length = comps.length; i < length; i++) {
	        if (comps[i] instanceof JLogic) {
	            list.add(comps[i]);
	        }
	    }
	    return (JLogic[]) list.toArray(new JLogic[0]);
	}

	private class LogicBeanPanelDropTargetListener extends DropTargetAdapter {

        /**
         * Created once per listener with this panel and driven by dragOver, dragExit and drop.
         */
        private Scroller scroller;

        LogicBeanPanelDropTargetListener() {
            scroller = new Scroller(JLayerPanel.this);
        }

        public void dragEnter(DropTargetDragEvent dtde) {
            // Accepts every drag as copy or move; filtering by content happens in dragOver and
            // drop.
            dtde.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
        }

        public void dragOver(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);

            DataFlavor[] dataFlavors;
            String key;
            dataFlavors = event.getCurrentDataFlavors();
            try {
                Transferable t = event.getTransferable();
                // Reads the first offered flavour as a String key; any exception here, including a
                // non-String value, ends the method without passing the location to the scroller.
                key = (String) t.getTransferData(dataFlavors[0]);
                // Only keys that DnDReferencePool reports as logic icons reach the scroller; other
                // keys return early.
                if (DnDReferencePool.isLogicIcons(key)) {
                } else {
                    return;
                }

                scroller.startMoving(event.getLocation());
            } catch (Exception ex) {
            }
        }

        public void dragExit(DropTargetEvent dte) {
            // Stops the scroller once the pointer leaves the panel.
            scroller.endMoving();
        }

        public void drop(DropTargetDropEvent event) {
            event.acceptDrop(DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE);
            // The scroller is stopped before the data is read, so it stops even when the drop is
            // then rejected.
            scroller.endMoving();

            DataFlavor[] dataFlavors = event.getCurrentDataFlavors();

            try {
                Transferable t = event.getTransferable();
                String key = (String) t.getTransferData(dataFlavors[0]);

                if (!DnDReferencePool.isLogicIcons(key)) {
                	return;
				}


                // The toolkit flag is read before the icons are fetched by key.
                boolean isFromToolkit = DnDReferencePool.isFromToolkit();
                IMapperIcon[] icons = DnDReferencePool.getAndRemoveIcons(key);

                JLayerPanel.this.drop(event.getLocation().x, event.getLocation().y, isFromToolkit, icons);
            } catch (UnsupportedFlavorException ufe) {
            } catch (IOException ioe) {
            } finally {
                // Runs in finally, so dropComplete is signalled on every path, including the early
                // return for non-icon keys.
                event.getDropTargetContext().dropComplete(true);
            }
        }
    }

    /**
     * width and height are the pointer offset since the drag began, taken from the start point
     * stored in DnDReferencePool.
     */
    void drop(int x, int y, boolean isFromToolkit, IMapperIcon[] icons) {
        int width = x - DnDReferencePool.getX();
        int height = y - DnDReferencePool.getY();

		// The edit collects undoable changes from the listeners attached below; edit.end() runs
		// before the end notification so the whole drop forms one bracketed modification.
		MapperEdit edit = new MapperEdit(mediator);

	    modelModificationManager.notifyModelModificationStart("mapper drop logic icon");

	    for(int i = 0, length = icons.length; i < length; i++) {
            if(isFromToolkit) {
            	// Toolkit icons are new: canAddIcon throws ModelException if the layer rejects the
            	// icon, otherwise the icon is placed at the drop point without snapping and added.
            	try {
					getModel().canAddIcon((LogicIcon) icons[i]);
					LogicIcon icon = (LogicIcon) icons[i];
					icon.setX(x);
					icon.setY(y);
	                // The edit listener is attached only around addIcon, so it records just that
	                // addition.
	                getModel().addUndoableEditListener(edit);
	                getModel().addIcon(icon);
	                getModel().removeUndoableEditListener(edit);
            	}catch (ModelException e) {
            		// A rejected icon is reported and the loop continues with the next one.
            		Dialogs.showErrorDialog(this, e.getTitle(), e.getMessage());
            	}
            } else {
                // Non-toolkit drops carry icons already shown on this panel; their component
                // supplies the current position.
                LogicIcon icon = (LogicIcon)icons[i];
                JLogic bean = getLogicBeanByLogicIcon(icon);

                icon.addUndoableEditListener(edit);

                // Snaps the icon's visible origin (component position plus icon offset plus drag
                // offset) to the grid, then subtracts the offset again; with component x 100, icon
                // x 8 and offset 37, if getGridX(145) returns 140 the new x is 132.
                icon.setX(grid.getGridX(bean.getX() + bean.getIconX() + width) - bean.getIconX());
                icon.setY(grid.getGridY(bean.getY() + bean.getIconY() + height) - bean.getIconY());

                icon.removeUndoableEditListener(edit);
            }
        }

	    edit.end();

	    modelModificationManager.notifyModelModificationEnd("mapper drop logic icon");
	}

	/**
	 * A move refreshes link shapes; a resize stretches the grid and every link component to the
	 * panel size, while logic components keep their bounds.
	 */
	private class ResizeListener extends ComponentAdapter {

        @Override
        public void componentMoved(ComponentEvent e) {
			updateLinks();
        }

        @Override
        public void componentResized(ComponentEvent e) {
            grid.setSize(getSize());
            Component[] comps = getComponents();
            for (Component component : comps) {
                if (component instanceof JLink) {
                    component.setSize(getSize());
                }
            }
        }
    }

	/**
	 * Recomputes each link shape on this panel, then recurses into the nearest child layers, then
	 * repaints once this level is done.
	 */
	void updateLinks() {
		JLink[] linkLines = getAllLinkComponents();
		for (int i = 0, length = linkLines.length; i < length; i++) {
			linkLines[i].updateShape();
		}

		JLayerPanel[] parents = getAllChildLayers();
		for (int i = 0, length = parents.length; i < length; i++) {
			parents[i].updateLinks();
		}

		repaint();
	}

	public boolean isSelected(IMapperComponent checked) {
		return selected.contains(checked);
	}

	/**
	 * Adds to the existing selection instead of replacing it.
	 */
	public void select(IMapperComponent selected) {
		select(new IMapperComponent[] { selected });
	}

	/**
	 * Removing a component that is not selected leaves the list as it was but still fires
	 * selectionChanged.
	 */
	public void unselect(IMapperComponent unselected) {
		this.selected.remove(unselected);
		selectionChanged();
	}

	/**
	 * Converts each icon to its component on this panel through getLogicBeanByLogicIcon before
	 * adding them to the selection.
	 */
	public void select(LogicIcon[] icons) {
		JLogic[] beans = new JLogic[icons.length];
		for (int i = 0, length = beans.length; i < length; i++) {
			beans[i] = getLogicBeanByLogicIcon(icons[i]);
		}
		select(beans);
	}

	/**
	 * Skips entries already selected; selectionChanged fires once per call even when nothing new
	 * was added.
	 */
	private void select(IMapperComponent[] selected) {
		for (int i = 0, length = selected.length; i < length; i++) {
			if (!isSelected(selected[i]))
				this.selected.add(selected[i]);
		}
		selectionChanged();
	}

	/**
	 * Only selected logic icons count here; links are left out, so two icons plus one link give a
	 * two-element array and no property action.
	 */
	private void selectionChanged() {
		repaint();

        LogicIcon[] selection = getSelectionByIcons();
        // The anonymous action below can only capture a final local, hence this copy.
        final LogicIcon[] selection2 = selection;
        AbstractAction propertyAction;
        // The property action exists only when exactly one logic icon is selected; otherwise null
        // is passed for it.
        if (selection.length == 1) {
            propertyAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    showLogicIconPropertyDialog(mediator, selection2[0]);
                }
            };
        } else {
            propertyAction = null;
        }
        // The paste slot is null here; pasting is offered through selectArea and the popup menu.
        mediator.selectAndSetActions(selection,
                                     new CopyLogicIconsAction(),
                                     new CutLogicIconsAction(),
                                     null,
                                     new DeleteLogicIconsAndLinksAction(),
                                     new SelectAllLogicIconsAction(),
                                     propertyAction);
        // Help is shown for the first selected icon, in selection order.
        if (0 < selection.length)
            mediator.showHelp(selection[0]);
	}

	private class CopyLogicIconsAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			copyBeans();
		}
	}

    private class CutLogicIconsAction extends AbstractAction {
        /**
         * The enabled state is fixed when the action is built, which happens on each selection
         * change, so it reflects the selection at that time.
         */
        public CutLogicIconsAction() {
            LogicIcon[] selection = getSelectionByIcons();
            setEnabled(selection.length >= 1);
        }

		public void actionPerformed(ActionEvent e) {
			cutBeans();
		}
	}

	private class DeleteLogicIconsAndLinksAction extends TransactionalAction {
		public DeleteLogicIconsAndLinksAction() {
			super(null, JLayerPanel.this.mediator);
		}

		protected void doActionPerformed(ActionEvent e) {
			handleDeleteAction();
		}
	}

	private class SelectAllLogicIconsAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			selectAllBeans();
		}
	}

	/**
	 * Used after every press and delete: it empties the selection and leaves the mediator with
	 * only paste and select-all.
	 */
	private void selectArea() {
		clearSelection();

		mediator.selectAndSetActions(new Object[0], null,
									null, new PasteLogicIconsAction(),
									null, new SelectAllLogicIconsAction(), null);
	}

	private class PasteLogicIconsAction extends TransactionalAction {
		PasteLogicIconsAction() {
			super(JLayerPanel.this.mediator);

			// Paste is checked and performed at layer position 0,0; the enabled state is computed
			// once when the action is created.
			setEnabled(JLayerPanel.this.mediator.canPaste(JLayerPanel.this.getModel(), 0, 0));
		}

		protected void doActionPerformed(ActionEvent e) {
			JLayerPanel.this.mediator.paste(JLayerPanel.this.getModel(), 0, 0);
		}
	}

	/**
	 * Repaints once after the recursive clear.
	 */
	public void clearSelection() {
		clearSelectionImpl();
		repaint();
	}

	/**
	 * Clears this layer and each nested layer without calling selectionChanged, so the mediator's
	 * actions are not rebuilt here.
	 */
	private void clearSelectionImpl() {
		selected.clear();

		JLayerPanel[] children = getAllChildLayers();
		for (int i = 0, length = children.length; i < length; i++) {
			children[i].clearSelectionImpl();
		}
	}

	/**
	 * Moves only the selected logic components by snapping each new position to the grid and
	 * clamping it to 0; with x 15 and distance -30, any negative snapped value becomes 0.
	 */
	void moveBeans(Dimension distance) {
		JLogic[] beans = getLogicSelection();
		for (int i = 0, length = beans.length; i < length; i++) {
			JLogic bean = beans[i];

			int x = grid.getGridX(bean.getX() + distance.width);
			int y = grid.getGridY(bean.getY() + distance.height);
			if (x < 0) x = 0;
			if (y < 0) y = 0;

			bean.getLogicIcon().setX(x);
			bean.getLogicIcon().setY(y);
		}
	}

	void selectAllBeans() {
		select(getAllLogicComponents());
	}

	void handleDeleteAction() {
		JLogic[] logics = getLogicSelection();
		JLink[] links = getLinkSelection();

		// With both logic icons and links selected, a dialog asks what to delete; with only one
		// kind, a plain confirm dialog is shown and anything other than OK cancels.
		if (logics.length >= 1 && links.length >= 1) {
			StudioService service = mediator.getServices()
	                .find(StudioService.class);
	        SelectDeleteMethodDialog dialog = new SelectDeleteMethodDialog(service, logics, links);
	        service.showInternalDialog(dialog, 1);
	        // The result is read as soon as showInternalDialog returns; it stays CANCELED unless
	        // the OK button set another value.
	        switch (dialog.getResult()) {
	        case SelectDeleteMethodDialog.DELETE_LOGICS:
	        	deleteBeans();
	        	break;
	        case SelectDeleteMethodDialog.DELETE_LINKS:
	        	deleteLinks();
	        	break;
	        case SelectDeleteMethodDialog.DELETE_LOGICS_AND_LINKS:
	        	deleteBeansAndLinks();
	        	break;
	        case SelectDeleteMethodDialog.CANCELED:
	        default:
	        	break;
	        }
	        return;
		} else if (logics.length >= 1) {
	        int result = Dialogs.showLogicDeleteConfirmDialog(this);
	        if (result != JOptionPane.OK_OPTION)
	            return;
	        deleteBeans();
		} else if (links.length >= 1) {
	        int result = Dialogs.showLinkDeleteConfirmDialog(this);
	        if (result != JOptionPane.OK_OPTION)
	            return;
	        deleteLinks();
		}
    }
    
    private void deleteBeansAndLinks() {

        // Links are collected and removed before the icons; both arrays are read from the same
        // selection list.
        Link[] links = getSelectionByLinks();
        mediator.removeLink(links);

        LogicIcon[] icons = getSelectionByIcons();
        mediator.removeLogicIcon(icons);
        
        selectArea();
    }
	
	private void deleteBeans() {
        LogicIcon[] icons = getSelectionByIcons();
        mediator.removeLogicIcon(icons);
        
        selectArea();
	}
	
	private void deleteLinks() {
        Link[] links = getSelectionByLinks();
        mediator.removeLink(links);

        selectArea();
	}

	void cutBeans() {
		// Copying first makes the paste handler take deep copies before the originals are removed.
		copyBeans();
		deleteBeans();
		selectArea();
	}

	/**
	 * The selection is captured now; the handler's deep copies are made at copy time, so later
	 * edits to the originals do not change what is pasted.
	 */
	void copyBeans() {
		LogicIcon[] selection = getSelectionByIcons();

		mediator.setPasteHandler(new PasteHandlerImpl(mediator, selection,
				getOutputLinks(selection), getInputLinks(selection)));
	}

	/**
	 * Keeps output links only from icons whose canAddLink returns STATUS_OK, and only those whose
	 * target is an ExpressionIcon that is also in the selection; a link to an icon outside the
	 * selection is left out.
	 */
	private Link[] getOutputLinks(LogicIcon[] selection) {
		List r = new ArrayList();
		for (int i = 0, length = selection.length; i < length; i++) {
			if (selection[i].canAddLink() == Status.STATUS_OK) {
				Link[] links = selection[i].getOutputLinks();
				for (int j = 0, j_length = links.length; j < j_length; j++) {
					Link link = links[j];
					if (canPaste(link.getTarget(), selection)) {
						r.add(link);
					}
				}
			}
		}
		return (Link[])r.toArray(new Link[0]);
	}

	private Link[] getInputLinks(LogicIcon[] selection) {
		return new Link[0];
	}

	/**
	 * Matches the target by identity against the selected icons.
	 */
	private boolean canPaste(IMapperIcon target, LogicIcon[] icons) {
		if (!(target instanceof ExpressionIcon))
			return false;

		for (int i = 0, length = icons.length; i < length; i++) {
			if (target == icons[i]) return true;
		}

		return false;
	}

	static void showLogicIconPropertyDialog(Mediator mediator, LogicIcon logicIcon) {
        // The dialog edits the icon through the modification manager and is shown modally.
        LogicIconPropertyDialog dialog = LogicIconPropertyDialog.createEditDialog(logicIcon, mediator.getModelModificationManager());
        dialog.init(mediator.getServices());
        
        mediator.getServices().find(StudioService.class).showModalInternalDialog(dialog);
        dialog.isCancelled();
    }

    /**
     * Pairs the deep copies with their originals and the links between them, so the mediator's
     * pasteLogicIcons receives both the copies to insert and the originals they came from.
     */
    private static class PasteHandlerImpl extends PasteHandler {

		private LogicIcon[]		baseIcons;
		private Link[]			outputLinks;
		private Link[]			inputLinks;
		private LogicIcon[]		icons;

		PasteHandlerImpl(Mediator mediator, LogicIcon[] baseIcons, Link[] outputLinks, Link[] inputLinks) {
			super(mediator);

			// Each icon is deep-copied when the handler is built, not at paste time.
			this.icons = new LogicIcon[baseIcons.length];
			for (int i = 0, length = baseIcons.length; i < length; i++) {
				icons[i] = (LogicIcon)baseIcons[i].deepCopy();
			}
			this.baseIcons = baseIcons;
			this.outputLinks = outputLinks;
			this.inputLinks = inputLinks;
		}

		protected boolean canPaste() {
			// Pasting needs a position and every copied icon accepted by the target layer.
			return hasPosition() && canPaste(area, icons);
		}

		private boolean canPaste(Layer area, LogicIcon[] logics) {
			for (int i = 0, length = logics.length; i < length; i++) {
				LogicIcon logic = logics[i];

				try {
					// canAddIcon signals rejection by throwing ModelException; the first rejected
					// icon makes the whole paste unavailable.
					area.canAddIcon(logic);
				} catch (ModelException e) {
					return false;
				}
			}
			return true;
		}

		protected void paste() {
			((Mediator)mediator).pasteLogicIcons(area, x, y, icons, baseIcons, outputLinks, inputLinks);
		}
	}

    /**
     * The popup holds one paste entry bound to the click position.
     */
    private void showPopupMenu(int x, int y) {
    	JPopupMenu menu = new JPopupMenu();
        menu.add(new PasteActionMenu(x, y));

        menu.show(this, x, y);
	}

	private class PasteActionMenu extends TransactionalAction {

		private int x;
		private int y;

		PasteActionMenu(int x, int y) {
			super("", JLayerPanel.this.mediator);
			JLayerPanel.this.mediator.initActionValues(this, "paste");
			this.x = x;
			this.y = y;
	        // Enabled only if the mediator can paste into this layer at the clicked point, checked
	        // when the menu is built.
	        setEnabled(JLayerPanel.this.mediator.canPaste(JLayerPanel.this.getModel(), x, y));
		}

		protected void doActionPerformed(ActionEvent e) {
			JLayerPanel.this.mediator.paste(JLayerPanel.this.getModel(), x, y);
		}
	}

	/**
	 * Stretches the grid to the panel's current size without touching link components.
	 */
	public void revalidateGridSize() {
		grid.setSize(getSize());
	}

	private IMapperComponent[] getSelection() {
        return selected.toArray(new IMapperComponent[0]);
    }

    /**
     * Filters the selection to logic components, keeping selection order.
     */
    private JLogic[] getLogicSelection() {
		ArrayList<JLogic> beans = new ArrayList<JLogic>();
		for (Iterator it = selected.iterator(); it.hasNext();) {
			IMapperComponent comp = (IMapperComponent) it.next();
			if (comp instanceof JLogic) {
				beans.add((JLogic) comp);
			}
		}
		return beans.toArray(new JLogic[0]);
	}

	private JLink[] getLinkSelection() {
		ArrayList<JLink> links = new ArrayList<JLink>();
		for (Iterator it = selected.iterator(); it.hasNext();) {
			IMapperComponent comp = (IMapperComponent) it.next();
			if (comp instanceof JLink) {
				links.add((JLink) comp);
			}
		}
		return links.toArray(new JLink[0]);
	}

	/**
	 * Icons are returned in selection order; selectionChanged relies on index 0 for help and the
	 * property dialog.
	 */
	public LogicIcon[] getSelectionByIcons() {
		JLogic[] beans = getLogicSelection();
		LogicIcon[] icons = new LogicIcon[beans.length];
		for (int i = 0, length = beans.length; i < length; i++) {
			icons[i] = beans[i].getLogicIcon();
		}
		return icons;
	}

	public Link[] getSelectionByLinks() {
		JLink[] linkComps = getLinkSelection();
		Link[] linkModels = new Link[linkComps.length];
		for (int i = 0, length = linkComps.length; i < length; i++) {
			linkModels[i] = linkComps[i].getLink();
		}
		return linkModels;
	}


	public void updatePreferredSize() {
		updatePreferredSize(false);
	}

	/**
	 * Preferred size is the furthest right and bottom edge of all logic components; logics at
	 * (10,20) sized 50x30 and (100,5) sized 40x40 give 140x50.
	 */
	public void updatePreferredSize(boolean includeLinks) {
		JLogic[] beans = getAllLogics();

		int width = 0;
		int height = 0;

		for(int i = 0, length = beans.length; i < length; i++) {
			Point point = beans[i].getLocation();
			Dimension size = beans[i].getSize();
			int x = point.x + size.width;
			int y = point.y + size.height;

			if(x > width)
				width = x;
			if(y > height)
				height = y;
		}

		// Link bounds are included only on request and only while both schema trees exist.
		if (includeLinks && mediator.getInputSchemaTree() != null && mediator.getOutputSchemaTree() != null) {
			// link shapes must be current before their bounds are measured
			updateLinks();
			JLink[] lines = getAllLinkComponents();
			for (JLink line : lines) {
				Rectangle r = line.getLinkBounds();
				int x = r.x + r.width;
				int y = r.y + r.height;
				if(x > width)
					width = x;
				if(y > height)
					height = y;
			}
		}

		setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Reacts only to added LogicIcon and Link models; other added types are ignored.
	 */
	private class LogicOrLinkAddedListener implements ClientContainerListener {

		public void added(ClientContainerEvent event) throws Exception {
			ClientModel added = event.getAdded();
			if (added instanceof LogicIcon) {
				LogicIcon logic = (LogicIcon) added;
				JLogic bean = new JLogic(mediator, logic, JLayerPanel.this);
				// The new component is placed at the model coordinates and added at index 0 so it
				// paints above the links.
				bean.setLocation(logic.getX(), logic.getY());
				JLayerPanel.this.add(bean, 0);
				// Only logic additions grow the preferred size; a new link does not.
				updatePreferredSize();
			} else if (added instanceof Link) {
				Link link = (Link) added;
				JLink component = new JLink(mediator, link, JLayerPanel.this);
				JLayerPanel.this.add(component);
				// Like the links built in initComponents, the new link covers the whole current
				// panel.
				component.setBounds(0, 0, getWidth(), getHeight());
			}
		}
	}

    /**
     * Internal frame offering three ways to delete a mixed selection; result starts as CANCELED
     * and keeps that value unless OK sets another one.
     */
    private class SelectDeleteMethodDialog extends DataSpiderInternalFrame {

        private static final int CANCELED = 0;

        private static final int DELETE_LOGICS = 1;

        private static final int DELETE_LINKS = 2;

        private static final int DELETE_LOGICS_AND_LINKS = 3;

        private int result = CANCELED;

        private final StudioService service;

        private final JLogic[] logics;
        private final JLink[] links;

        SelectDeleteMethodDialog(StudioService service, JLogic[] logics, JLink[] links) {
            super(service.getCurrentInternalFrame());
            Assert.notNull(service, "service");
            Assert.notNull(logics, "logics");
            Assert.notNull(links, "links");
            this.service = service;
            this.logics = logics;
            this.links = links;
            setTitle(Messages.getString("JLayerPanel.11"));
            setClosable(true);

            DialogPane pane = new DialogPane();
            getContentPane().add(pane);
            pane.initComponents();
            pack();
        }

        public int getResult() {
            return result;
        }

        private class DialogPane extends OKCancelDialogPane {

            private JRadioButton deleteLogics;
            private JRadioButton deleteLinks;
            private JRadioButton deleteLogicsAndLinks;

            public JComponent createContentPanel() {
                FormPanel innerPanel = new FormPanel();
                innerPanel.setDefaultDialogBorder();

                // The counts are inserted into the confirmation message.
                int logicNum = logics.length;
                int linkNum = links.length;

                String message = Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_MESSAGE,
                        new Object[] {Integer.valueOf(logicNum), Integer.valueOf(linkNum)});
                JLabel label = new JLabel(message);
                deleteLogics = new JRadioButton(Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_LOGIC));
                deleteLogics.setMnemonic(Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_LOGIC_MNEMONIC).charAt(0));
                deleteLinks = new JRadioButton(Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_LINK));
                deleteLinks.setMnemonic(Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_LINK_MNEMONIC).charAt(0));
                deleteLogicsAndLinks = new JRadioButton(Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_BOTH));
                deleteLogicsAndLinks.setMnemonic(Res.getString(LocalKeys.CONFIRM_DELETELOGICANDLINK_BOTH_MNEMONIC).charAt(0));

                ButtonGroup group = new ButtonGroup();
                group.add(deleteLogics);
                group.add(deleteLinks);
                group.add(deleteLogicsAndLinks);
                // The button group keeps one choice selected at a time, with deleting the logic
                // icons preselected.
                deleteLogics.setSelected(true);

                innerPanel.appendUnrelated(label);
                innerPanel.append("", deleteLogics);
                innerPanel.append("", deleteLinks);
                innerPanel.append("", deleteLogicsAndLinks);

                deleteLogics.requestFocus();

                // Each size is raised to at least 350x150 while keeping any larger current value.
                setMinimumSize(new Dimension(
                        Math.max(350, getMinimumSize().width),
                        Math.max(150, getMinimumSize().height)));
                setPreferredSize(new Dimension(
                        Math.max(350, getPreferredSize().width),
                        Math.max(150, getPreferredSize().height)));
                setMaximumSize(new Dimension(
                        Math.max(350, getMaximumSize().width),
                        Math.max(150, getMaximumSize().height)));

                return innerPanel;
            }

            protected Action createOKAction() {
                return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {
                    public void actionPerformed(ActionEvent e) {
                        // With the group holding one selected button, the final branch means the
                        // both-option was chosen.
                        if (deleteLogics.isSelected()) {
                            result = DELETE_LOGICS;
                        } else if (deleteLinks.isSelected()) {
                            result = DELETE_LINKS;
                        } else {
                            result = DELETE_LOGICS_AND_LINKS;
                        }
                        setVisible(false);
                        // Hides and disposes the frame after storing the choice, so getResult
                        // afterwards returns it.
                        SelectDeleteMethodDialog.this.dispose();
                    }
                };
            }

            protected Action createCancelAction() {
                return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel stores CANCELED, which handleDeleteAction treats as doing
                        // nothing.
                        result = CANCELED;
                        setVisible(false);
                        SelectDeleteMethodDialog.this.dispose();
                    }
                };
            }
        }
    }

}
