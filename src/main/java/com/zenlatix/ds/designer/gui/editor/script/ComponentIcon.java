package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;
import com.zenlatix.ds.gui.comp.icon.JIcon;
import com.zenlatix.ds.gui.comp.icon.JIconSelection;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * <p>
 * This is the definition of all script components displayed in the script
 * editor. Provides basic manipulation and services.
 * 
 */
class ComponentIcon extends JIcon implements Disposable, DesignerIcon {

	/**
	 * Gradation color of the status mark during execution.
	 */
	private static final Color COLOR_EXECUTING_BOX_GRADATION_START = Color.WHITE;

	/**
	 * Gradation color of the status mark during execution.
	 */
	private static final Color COLOR_EXECUTING_BOX_GRADATION_END = Color.GRAY;

	/**
	 * Color of the status mark during execution.
	 */
	private static final Color COLOR_EXECUTING_ARROW = Color.BLUE;

	/**
	 * {@link ComponentModel}
	 */
	private final ComponentModel model;

	/**
	 * {@link DisposeEvent} Listener
	 */
	private final DisposeListener disposeListener = new DisposeListenerImpl();

	/**
	 * {@link FieldValueChangeEvent} Listener
	 */
	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

	/**
	 * {@link StatusChangeEvent} Listener
	 */
	private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();

	/**
	 * Flag for the mark during execution.
	 */
	private boolean paintExecutingMark = false;
	
	/**
	 * Flag to indicate whether the component is being cut.
	 */
	private boolean cutting = false;


	/**
	 * Constructs an instance.
	 * 
	 * @param model
	 *            {@link ComponentModel}
	 * @throws IllegalArgumentException
	 *             if the model is null.
	 */
	ComponentIcon(final ComponentModel model) {
		// The model is checked inside the static helpers because super(...) must run first; a null
		// model fails there before the Assert below is reached.
		super(getIcon(model), getName(model));

		Assert.notNull(model, "Model");
		this.model = model;

		// Initial state is copied from the model once here; later changes arrive only through the
		// listeners registered by addListeners().
		setVisible(model.isVisible());
		setIconLocation(model.getLocation());
		setStatus(model.getStatus());
		setComment(model.getComment());
		setIconName(model.getLabel());

		// Listeners are registered last so no event reaches a partly initialized icon.
		addListeners();
	}

	/*
	 * Overrides the method of the superclass.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		// A component being cut is painted at 50% opacity; the previous composite is restored so
		// later drawing on the same Graphics is not left translucent.
		if (!cutting) {
			super.paint(g);
		} else {
			Graphics2D g2d = (Graphics2D) g;
			Composite oldComposite = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			super.paint(g);
			g2d.setComposite(oldComposite);
		}
		
		// Marks are drawn after the body so they sit on top of the icon image.
		if (paintExecutingMark)
			drawExecutingMark(g);
		if (model.isModified())
			drawModifiedMark(g);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenlatix.ds.client.common.Disposable#dispose()
	 */
	public void dispose() throws Exception {
		// Removes the three model listeners added in addListeners(); the drop, component and mouse
		// listeners stay on this component.
		model.removeFieldValueChangeListener(fieldValueChangeListener);
		model.removeDisposeListener(disposeListener);
		model.removeStatusChangeListener(statusChangeListener);
	}

	/**
	 * Returns the script model.
	 * 
	 * @return This icon's corresponding script model.
	 */
	public ComponentModel getModel() {
		return model;
	}

	/**
	 * Returns the parent script editor.
	 * 
	 * @return {@link ScriptEditor}
	 */
	private ScriptEditor getEditor() {
		// Returns null when the icon is not inside a ScriptEditor, so callers such as the mouse
		// listeners need the icon to be attached.
		return ((ScriptEditor) SwingUtilities.getAncestorOfClass(ScriptEditor.class, ComponentIcon.this));
	}

	/**
	 * Sets the paintExecutingMark to be true if the script is being executed.
	 * 
	 * @param draw
	 *            true to paint executing status
	 */
	void setDrawExecutingMark(boolean draw) {
		paintExecutingMark = draw;
	}

	/**
	 * Returns whether to paint executing mark.
	 * 
	 * @return true if paint executing mark
	 */
	boolean isDrawingExecutingMark() {
		return paintExecutingMark;
	}

	/**
	 * Adds listeners to interact with the model.
	 */
	private void addListeners() {
		model.addFieldValueChangeListener(fieldValueChangeListener);
		model.addDisposeListener(disposeListener);
		model.addStatusChangeListener(statusChangeListener);

		addDropTargetListener(new DropTargetListenerImpl());
		addComponentListener(new ComponentListenerImpl());
		addMouseListener(new PopupListenerImpl());
	}

	/**
	 * Draws an arrow icon to indicate that this component is currently being executed by the service.
	 * 
	 * @param g
	 *            {@link Graphics} for drawing
	 */
	private void drawExecutingMark(final Graphics g) {
		// The box is half the icon height, centred horizontally and starting a quarter of the icon
		// height from the top. With a 32x32 icon in a 64-wide component it spans x 16..48, y
		// 8..24.
		Graphics2D g2d = (Graphics2D) g;

		Rectangle iconBounds = getIconBounds();
		final int iconWidth = iconBounds.width;
		final int iconHeight = iconBounds.height;

		Dimension size = getSize();
		g2d.setColor(COLOR_EXECUTING_BOX_GRADATION_START);
		g2d.fill3DRect(size.width / 2 - iconWidth / 2, iconHeight / 2 / 2, iconWidth, iconHeight / 2, true);

		Point2D startPoint = new Point2D.Float(size.width / 2 - iconWidth / 2, iconHeight / 2 / 2);
		Point2D endPoint = new Point2D.Float((float) startPoint.getX(), (float) (startPoint.getY() + iconHeight / 2));
		g2d.setPaint(new GradientPaint(startPoint, COLOR_EXECUTING_BOX_GRADATION_START, endPoint, COLOR_EXECUTING_BOX_GRADATION_END));
		// The gradient fill is inset by one pixel on each side so the raised 3D border stays
		// visible.
		g2d.fill(new Rectangle((int) startPoint.getX() + 1, (int) startPoint.getY() + 1, iconWidth - 2, iconHeight / 2 - 2));

		// The arrow is a right-pointing triangle inset 3 pixels inside the box. For the 32x32
		// example its points are (27,11), (27,21) and (37,16).
		int[] xPoints = new int[] { size.width / 2 - iconWidth / 4 + 3, size.width / 2 - iconWidth / 4 + 3, size.width / 2 + iconWidth / 4 - 3 };
		int[] yPoints = new int[] { iconHeight / 2 / 2 + 3, iconHeight / 2 + iconHeight / 2 / 2 - 3, iconHeight / 2 };
		g2d.setColor(COLOR_EXECUTING_ARROW);
		g2d.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * Draws the modified mark.
	 * 
	 * @param g
	 *            {@link Graphics}
	 */
	private void drawModifiedMark(final Graphics g) {
		Image modified = ResourceManager.getImageIcon("Modified_verySmall.png").getImage();
		Rectangle iconBounds = getIconBounds();
		// The modified mark is drawn 24 pixels right of the icon's left edge at the top of the
		// component.
		g.drawImage(modified, iconBounds.x + 24, 0, null);

	}

	/**
	 * Returns the icon corresponding to the given model.
	 * 
	 * @param model
	 *            {@link ComponentModel}
	 * @return {@link Icon}
	 * @throws IllegalArgumentException
	 *             if the icon is null.
	 */
	private static Icon getIcon(final ComponentModel model) {
		// Runs before the constructor's own check, since it is called in the super(...) arguments.
		Assert.notNull(model, "Model");
		Icon icon = model.getIcon();
		if (icon == null) {
			throw new IllegalArgumentException("Icon for model is not found. model=" + model);
		}

		return icon;
	}

	/**
	 * Returns the name corresponding to the given model.
	 * 
	 * @param model
	 *            {@link ComponentModel}
	 * @return {@link String}
	 * @throws IllegalArgumentException
	 *             if the model is null.
	 */
	private static String getName(final ComponentModel model) {
		Assert.notNull(model, "Model");
		return model.getName();
	}

	/**
	 * {@link DisposeEvent} Listener
	 * 
	 */
	private class DisposeListenerImpl implements DisposeListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zenlatix.ds.client.common.DisposeListener#disposed(com.zenlatix.ds.client.common.DisposeEvent)
		 */
		public void disposed(DisposeEvent event) throws Exception {

			// The icon detaches only when it has a parent; an icon already removed is not disposed
			// again here.
			Container parent = ComponentIcon.this.getParent();
			if (parent != null) {
				parent.remove(ComponentIcon.this);
				parent.repaint();
				ComponentIcon.this.dispose();
			}

		}
	}

	/**
	 * {@link FieldValueChangeEvent} Listener
	 * 
	 */
	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zenlatix.ds.client.common.model.field.FieldValueChangeListener#fieldValueChanged(com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent)
		 */
		public void fieldValueChanged(final FieldValueChangeEvent e) {
			String id = e.getSourceField().getId();

			if ("name".equals(id)) {
				setText(model.getName());
			} else if ("location".equals(id)) {
				// Negative coordinates are clamped to 0 so the icon cannot be placed above or left
				// of the editor origin. The Point returned by the model is modified in place.
				Point location = model.getLocation();
				location.x = Math.max(0, location.x);
				location.y = Math.max(0, location.y);
				setIconLocation(location);
			} else if ("visible".equals(id)) {
				setVisible(model.isVisible());
			} else if ("comment".equals(id)) {
				setComment(model.getComment());
			} else if ("cutting".equals(id)) {
				cutting = model.isCutting();
			}

			// Repaints on every field change, including ids not handled above.
			repaint();
		}
	}

	/**
	 * {@link StatusChangeEvent} Listener
	 * 
	 */
	private class StatusChangeListenerImpl implements StatusChangeListener {
		public void statusChanged(final StatusChangeEvent event) {
			setStatus(model.getStatus());
		}

	}

	/**
	 * Activates the component when the component is double-clicked, Displays the pop-up menu when the mouse right button is clicked.
	 * 
	 * 
	 */
	private class PopupListenerImpl extends AbstractPopupListener {

		/**
		 * Selects/activates the component(s) when the component is double-clicked.
		 */
		public void mouseClicked(MouseEvent e) {
			SelectionService selectionService = getEditor().getServices().find(SelectionService.class);

			// A double click on the extension button does not activate the component;
			// ExpandableComponentIcon handles that click itself.
			if (isInExtensionButtonArea(e.getX(), e.getY()) == false && e.getClickCount() >= 2)
				selectionService.activate(new Selection(model, ComponentIcon.this));
			else
				selectionService.select(new Selection(model, ComponentIcon.this));
			super.mouseClicked(e);
		}

		/*
		 * Overrides the method of the superclass.
		 */
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zenlatix.ds.gui.comp.AbstractPopupListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(final MouseEvent e) {
			if (e.isPopupTrigger()) {
				SelectionService selectionService = getEditor().getServices().find(SelectionService.class);
				// On a popup trigger the model is selected only if it is not already selected, so
				// a multi-selection survives a right click on one of its members.
				if (isSelectedInEditor(model) == false)
					selectionService.select(new Selection(model));
			}

			super.mouseReleased(e);
		}

		/*
		 * Overrides the method of the superclass.
		 */
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zenlatix.ds.gui.comp.AbstractPopupListener#showPopup(java.awt.Component, int, int)
		 */
		public void showPopup(final Component invoker, final int x, final int y) {
			// Nothing is shown when the editor offers no menu or an empty one.
			JPopupMenu popup = getEditor().getPopupMenu(ComponentIcon.this);
			if (popup != null && popup.getComponentCount() > 0)
				popup.show(invoker, x, y);
		}

		/**
		 * Checks if the model is selected in the editor.
		 * 
		 * @param model
		 *            {@link ComponentModel}
		 * @return true if the icon is selected.
		 */
		private boolean isSelectedInEditor(final ComponentModel model) {
			ScriptEditor editor = getEditor();
			JIcon[] selectedIcons = editor.getSelectedIcons();
			for (JIcon selectedIcon : selectedIcons) {
				if (selectedIcon instanceof ComponentIcon) {
					ComponentIcon icon = (ComponentIcon) selectedIcon;
					// Compares by identity, so a different model instance that is equal still
					// counts as not selected.
					if (icon.getModel() == model)
						return true;
				}
			}

			return false;
		}
	}

	/**
	 * Drop Target Listener
	 * 
	 */
	private class DropTargetListenerImpl extends DropTargetAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.dnd.DropTargetAdapter#drop(java.awt.dnd.DropTargetDropEvent )
		 */
		public void drop(final DropTargetDropEvent dtde) {

			if (!dtde.isDataFlavorSupported(DraggingObjectModel.getDataFlavor(JIcon.class))) {
				return;
			}

			// The dragged object is taken from the shared pool, not from the drop event's
			// transferable; only the data flavour is checked on the event.
			DraggingObjectModel transferable = DraggingObjectPool.get();
			if ((Object) transferable instanceof JIconSelection == false) {
				return;
			}

			JIconSelection selection = (JIconSelection) (Object) transferable;

			JIcon source = selection.getJIcon();
			ComponentModel sourceModel;
			// Dropping an icon on itself is a move: it shifts by the drag distance, then the
			// container reshapes.
			if (source == ComponentIcon.this) {
				double x = source.getRootContainer().getDragMoveDistance().getWidth();
				double y = source.getRootContainer().getDragMoveDistance().getHeight();
				source.translateLocation((int) x, (int) y);
				source.getRootContainer().reshape();
				return;
			} else if (source instanceof ComponentIcon) {
				int triggerEventModifiers = selection.getTriggerEventModifiers();
				ComponentIcon sourceIcon = (ComponentIcon) source;

				// A right-button drag shows a menu of choices instead of linking directly.
				if ((triggerEventModifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
					Point location = dtde.getLocation();
					JPopupMenu popup = getEditor().getDnDPopupMenu(sourceIcon, ComponentIcon.this);

					if (popup != null && popup.getComponentCount() > 0)
						popup.show(ComponentIcon.this, location.x, location.y);
				} else {

					sourceModel = ((ComponentIcon) source).getModel();

					try {
						// A left-button drop links the source component to this one; failures are
						// shown as an error dialog and are not rethrown.
						sourceModel.createLink(model);
					} catch (Exception e) {
						ErrorDialogUtil.showDialog(ComponentIcon.this, Messages.getString("ComponentIcon.ErrorDialog.CreateLink.Title"), Messages
								.getString("ComponentIcon.ErrorDialog.CreateLink.Description"), e);
					}
				}
			} else if (source instanceof MemoIcon) {
				MemoIcon memoIcon = (MemoIcon) source;
				MemoModel memo = memoIcon.getModel();
				try {
					memo.createMemoLink(model);
				} catch (Exception e) {
					ErrorDialogUtil.showDialog(ComponentIcon.this, Messages.getString("ComponentIcon.ErrorDialog.CreateMemoLink.Title"), Messages
							.getString("ComponentIcon.ErrorDialog.CreateMemoLink.Message"), e);
				}
			}
		}
	}

	/**
	 * Adds the listener to move from the moved component.
	 */
	private class ComponentListenerImpl extends ComponentAdapter {

		/*
		 * Overrides the method of the superclass.
		 */
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
		 */
		public void componentMoved(ComponentEvent e) {
			// Copies every move of the component back to the model, which fires a "location"
			// change handled above.
			model.setLocation(getIconLocation());
		}

	}

	/**
	 * Checks if the model is located in the extension button area. The default implementation returns false. This method is overridden in
	 * {@link ExpandableComponentIcon}.
	 * 
	 * @param x
	 *            X coordinate
	 * @param y
	 *            Y coordinate
	 * @return true if the icon is in the Extension button area.
	 */
	boolean isInExtensionButtonArea(final int x, final int y) {
		// Overridden by ExpandableComponentIcon to exclude its expand button from activation by
		// double click.
		return false;
	}
}
