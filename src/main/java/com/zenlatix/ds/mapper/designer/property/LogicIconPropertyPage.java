/*
 * Builds a wizard page that edits one logic icon's properties. The constructor takes the table
 * model from a LogicIconPropertySource. initContentPane then lays out one tab per category row,
 * each with a live editor per property, and places the comment property's editor below the tabs.
 * Each editor sits inside a one-cell panel recorded in prop2EditorContainer. A change listener on
 * every property calls refreshIfNeeded, which swaps fresh editors into the panels of the
 * properties that the changed one names as depending on it.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.RootExpandableRow;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class LogicIconPropertyPage extends BasicWizardPage {

	/**
	 * Read by the layout code and by getProperty; LogicIconPropertySource caches the model it
	 * returns, so this is the same instance other callers of that source get.
	 */
	private final PropertyTableModel propertyTableModel;

	public LogicIconPropertyPage(LogicIconPropertySource propertySource, LogicIconType logicType) {
		// The title is the icon type's name with a fixed suffix; the description and icon also
		// come from the LogicIconType.
		super(logicType.getName() + "ロジック", logicType.getDetail(), logicType.getImageIcon());
		propertyTableModel = propertySource.getTableModel();
	}

	protected void initButtons() {
		//OK と キャンセルのみを表示させ、戻る、次へはdisableにする
		setButtonsEnabled(false, false, true);
	}

	protected void initContentPane() {
		// The source always appends a CommentProperty, so a model whose only property is that
		// comment gets no tabbed area at all.
		if (propertyTableModel.getProperties().size() > 1) {
			createPropertyContent(propertyTableModel);
		}

		FormPanel wizardPanel = new FormPanel();

		// createPropertyContent skips CommentProperty rows, so this is the only place the comment
		// editor is shown; with no comment property the page adds an empty FormPanel.
		final CommentProperty commentProperty = getCommentProperty(propertyTableModel);
		if (commentProperty != null) {
			// The last column and row are pref:grow, so the comment editor takes whatever space
			// remains below the tabs.
			DefaultFormBuilder fb = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs
					.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs
					.translateRow("pref, ucp, pref:grow")));
			String tmp = FormUtil.toGUITitleString(commentProperty.getDisplayName(), commentProperty.getMnemonic());
			JComponent component = commentProperty.getEditor();

			fb.append(tmp, component);
			wizardPanel.append(fb.getPanel());
		}

		addComponent(wizardPanel);
	}

	private CommentProperty getCommentProperty(PropertyTableModel propertyTableModel2) {
		// Returns the first CommentProperty in the original property list, or null when there is
		// none.
		for (Iterator pit = propertyTableModel2.getOriginalProperties().iterator(); pit.hasNext();) {
			Property prop = (Property) pit.next();
			if (prop instanceof CommentProperty) {
				return (CommentProperty) prop;
			}
		}
		return null;
	}

	private void createPropertyContent(PropertyTableModel model) {
		JTabbedPane tabbedPane = new JTabbedPane();
		// Requires a category-grouped model: the root's children are read as category rows and
		// their children as properties.
		RootExpandableRow rootRow = (RootExpandableRow) model.getRoot();
		for (Iterator it = rootRow.getChildren().iterator(); it.hasNext();) {
			ExpandableRow categoryRow = (ExpandableRow) it.next();
			FormPanel panel = createInnerPanel();
			for (Iterator rit = categoryRow.getChildren().iterator(); rit.hasNext();) {
				final Property prop = (Property) rit.next();
				// The Assert fails for any property that is not a MapperProperty, since the editor
				// and dependency handling below need MapperProperty methods.
				Assert.isTrue(prop instanceof MapperProperty, "All property must be instance of mapper property");
				final MapperProperty mapperProp = (MapperProperty) prop;
				if (mapperProp instanceof CommentProperty) {
					continue;
				}

				final JComponent editor = mapperProp.getEditor();
				JComponent containerComponent;
				// Every change event from the property triggers a refresh check, whatever its
				// property name.
				mapperProp.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						refreshIfNeeded(mapperProp);
					}
				});

				// The one-cell GridLayout wrapper lets refreshIfNeeded replace the editor inside
				// it without rebuilding the form row.
				JPanel destroyablePanel = new JPanel();
				destroyablePanel.setLayout(new GridLayout(1, 1));
				destroyablePanel.add(editor);
				containerComponent = destroyablePanel;
				prop2EditorContainer.put(mapperProp, destroyablePanel);

				String title = FormUtil.toGUITitleString(mapperProp.getDisplayName(), mapperProp.getMnemonic());
				panel.append(title, containerComponent);

			}
			// A category whose properties were all skipped, for example one holding only the
			// comment, gets no tab.
			if (panel.getComponentCount() > 0) {
				// The tab title is the category row's first column value.
				String title = categoryRow.getValueAt(0).toString();
				tabbedPane.addTab(title, panel);
			}
		}

		DefaultFormBuilder fb = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs
				.translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, rcp, pref")));
		// The tabbed pane spans every column of the three-column layout.
		fb.append(tabbedPane, fb.getColumnCount());
		addComponent(fb.getPanel());
	}

	private FormPanel createInnerPanel() {
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();
		return panel;
	}

	private void refreshIfNeeded(MapperProperty sourceProp) {

		// Each entry is a "category:name" string resolved by getProperty; a null list means
		// nothing depends on this property.
		final List dependings = sourceProp.getDependingProperties();
		if (dependings == null) {
			return;
		}

		for (Iterator it = dependings.iterator(); it.hasNext();) {
			String dependingPropName = (String) it.next();
			Property dependingProp = getProperty(dependingPropName);
			JComponent oldEditor = (JComponent) prop2EditorContainer.get(dependingProp);
			JComponent newEditor = ((MapperProperty) dependingProp).getEditor();
			// The old wrapper panel is kept and refilled with a newly built editor, then
			// revalidated so the layout picks up the new child.
			oldEditor.removeAll();
			oldEditor.add(newEditor);
			oldEditor.revalidate();
			// When a property lists itself as dependent, focus moves to its rebuilt editor so
			// typing can continue.
			if (sourceProp == dependingProp) {
				newEditor.requestFocus();
			}
		}

	}

	/**
	 * Linear search over the original properties comparing getNameWithCategory; returns null when
	 * no name matches.
	 */
	private Property getProperty(String nameWithCategory) {
		Assert.notNull(nameWithCategory, "property name");
		final List allProperties = propertyTableModel.getOriginalProperties();
		for (Iterator it = allProperties.iterator(); it.hasNext();) {
			MapperProperty prop = (MapperProperty) it.next();
			if (prop.getNameWithCategory().equals(nameWithCategory)) {
				return prop;
			}
		}

		return null;
	}

	/**
	 * Filled by createPropertyContent for each non-comment property given an editor;
	 * refreshIfNeeded reads it to find the panel to refill.
	 */
	private Map<MapperProperty, JPanel> prop2EditorContainer = new HashMap<MapperProperty, JPanel>();

}
