/*
 * Builds a palette of logic icon types in two levels of tabs. Main categories run down the left
 * side, and each one holds a row of sub-category tabs across the top. Each sub-category shows its
 * icon types as labels in a single horizontal row. The mediator supplies the category names and
 * the icon types. Every label is its own drag source: a first-button drag creates a new logic icon
 * from the label's type, registers it with DnDReferencePool, and carries the returned string as
 * the transferred text.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class LogicToolkitPanel extends JPanel {

	/**
	 * Read by createMainCategoryPanel and createSubCategoryPanel while the constructor is still
	 * running, so it must be assigned before the category loop below.
	 */
	private final Mediator mediator;

	LogicToolkitPanel(Mediator mediator) {
		super();
		Assert.notNull(mediator, "mediator");

		this.mediator = mediator;
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.LEFT);

		String[] mainCategories = mediator.getIconTypes().getAllMainCategories();
		for (int i = 0, length = mainCategories.length; i < length; i++) {
			tabbedPane.add(mainCategories[i], createMainCategoryPanel(mainCategories[i]));
		}

		setLayout(new GridLayout(1, 1));
		add(tabbedPane);

		// Leave extra vertical room beyond the tabbed pane's own preferred height
		Dimension prefferredSize = tabbedPane.getPreferredSize();
		// The value is fixed at construction: once set, getPreferredSize returns it even if the
		// tabs change later.
		prefferredSize.height += 50;
		super.setPreferredSize(prefferredSize);
	}

	private JPanel createMainCategoryPanel(String mainCategory) {
		JTabbedPane pane = new JTabbedPane(JTabbedPane.TOP);
		String[] subCategories = mediator.getIconTypes().getAllSubCategories(mainCategory);
		for (int i = 0, length = subCategories.length; i < length; i++) {
			pane.add(subCategories[i], createSubCategoryPanel(mainCategory, subCategories[i]));
		}
		return toPanel(pane);
	}

	private JPanel toPanel(JTabbedPane tabbedPane) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.setLayout(new GridLayout(1, 1));
		panel.add(tabbedPane);
		return panel;
	}

	private JPanel createSubCategoryPanel(String mainCategory, String subCategory) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		LogicIconType[] iconTypes = mediator.getIconTypes().getAllIconTypes(mainCategory, subCategory);
		for (int i = 0, length = iconTypes.length; i < length; i++) {
			panel.add(new LogicComponent(iconTypes[i]));
			// Icons are separated by two-pixel struts, and glue after the last one takes up spare
			// width so the row stays packed to the left. With no icon types the panel stays empty.
			if (i != length - 1) {
				panel.add(Box.createHorizontalStrut(2));
			} else {
				panel.add(Box.createHorizontalGlue());
			}
		}
		return panel;
	}

	private class LogicComponent extends JLabel {

		/**
		 * The type that each drag turns into a new logic icon; createLogicIcon runs once per drag,
		 * so every drop gets a fresh icon.
		 */
		private LogicIconType iconType;
		private final DragSource dragSource; 

		LogicComponent(LogicIconType iconType) {
			super();
			Assert.notNull(iconType, "iconType");

			this.iconType = iconType;
			setIcon(iconType.getImageIcon());
			setToolTipText(iconType.getInformation());

			// Each label gets its own DragSource, which is shared with its gesture listener so the
			// drag is started on the same source that recognised the gesture.
			dragSource = new DragSource();
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new LogicComponentDragGestureListener(this, dragSource));
		}

		LogicIcon createLogicIcon() {
			return iconType.createLogicIcon();
		}
	}

	private class LogicComponentDragGestureListener implements DragGestureListener {

		private final LogicComponent comp;
		private final DragSource dragSource;

		LogicComponentDragGestureListener(LogicComponent comp, DragSource dragSource) {
			super();
			this.comp = comp;
			this.dragSource = dragSource;
		}
		// Implementation of the DragGestureListener interface
		// Dragging starts only when the gesture uses the first mouse button
		public void dragGestureRecognized(DragGestureEvent dge) {	
			InputEvent ie = dge.getTriggerEvent();
			// The check passes whenever the first-button bit is set, even if other buttons are
			// also held.
			if ((ie.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK)
				return;
			// Begin dragging
			dragSource.startDrag(dge, DragSource.DefaultMoveDrop,	
								 new StringSelection(DnDReferencePool.putIconsFromToolkit(new IMapperIcon[]{comp.createLogicIcon()})),
								 new LogicComponentDragSourceAdapter(comp));	 
		}
	}

	/**
	 * Every callback is empty, so the drag's progress and its end cause no change to the label.
	 */
	private class LogicComponentDragSourceAdapter implements DragSourceListener {

		private final LogicComponent comp;

		// Constructor takes the label being dragged
		LogicComponentDragSourceAdapter(LogicComponent comp) {
		   super();
		   this.comp = comp;
		}
		public void dragEnter(DragSourceDragEvent dsde) {};
		public void dragOver(DragSourceDragEvent dsde) {};
		public void dropActionChanged(DragSourceDragEvent dsde) {};	 
		public void dragExit(DragSourceEvent dse) {};
		public void dragDropEnd(DragSourceDropEvent dsde) {};
	}
}
