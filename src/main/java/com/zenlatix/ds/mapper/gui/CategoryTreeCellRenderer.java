/*
 * Draws the nodes of a schema category tree. XML elements, attributes, namespace declarations and
 * handler nodes get fixed icons, and elements and handler categories also reflect the expanded and
 * selected state. Any other Adaptable node takes its label and icon from an ITreeView adapter. A
 * static block registers such a view for CategoryIcon when the class loads. Subclasses only choose
 * the text of elements and attributes.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.Adaptable;
import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.CategoryIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.HandlerCategoryIcon;
import com.zenlatix.ds.mapper.model.HandlerInputIcon;
import com.zenlatix.ds.mapper.model.HandlerOutputIcon;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

abstract class CategoryTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Shared view for category nodes: the label is the display name and there is no image.
	 */
	private static final ITreeView CATEGORY_TREE_VIEW = new ITreeView() {
		public Icon getImage(Object node) {
			return null;
		}

		public String getLabel(Object node) {
			return ((CategoryIcon) node).getDisplayName();
		}
	};

	static {
		register(CategoryIcon.class, CATEGORY_TREE_VIEW);
	}

	/**
	 * The factory ignores the object it is asked about and returns the same view for every
	 * instance of the type.
	 */
	private static void register(Class type, final ITreeView view) {
		AdapterManager.register(new AdapterFactory(type,
				new Class[] { ITreeView.class }) {
			public Object getAdapter(Object o, Class adapterType)
					throws Exception {
				return view;
			}
		});
	}

	private final ComponentOrientation orientation;

	CategoryTreeCellRenderer(ComponentOrientation orientation) {
		super();
		Assert.notNull(orientation, "orientation");
		this.orientation = orientation;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass sets the colours and the default text for the state; the cast holds
		// because DefaultTreeCellRenderer returns itself, a JLabel.
		JLabel component = (JLabel) super.getTreeCellRendererComponent(tree,
				value, sel, expanded, leaf, row, hasFocus);

		return createNodeRenderer(component, value, sel, expanded);
	}

	private JComponent createNodeRenderer(JLabel component, Object value,
			boolean sel, boolean expanded) {
		// The orientation is set on every call because the same label is reused for every row.
		component.setComponentOrientation(this.orientation);

		if (value instanceof ElementIcon) {
			ElementIcon element = (ElementIcon) value;

			component.setText(getElementText(element));

			if (expanded) {
				if (sel) {
					component.setIcon(Images.ELEMENT_OPEN_SELECTED_ICON);
				} else {
					component.setIcon(Images.ELEMENT_OPEN_ICON);
				}
			} else {
				if (sel) {
					component.setIcon(Images.ELEMENT_CLOSE_SELECTED_ICON);
				} else {
					component.setIcon(Images.ELEMENT_CLOSE_ICON);
				}
			}
		} else if (value instanceof AttributeIcon) {
			AttributeIcon attribute = (AttributeIcon) value;

			component.setText(getAttributeText(attribute));

			if (sel) {
				component.setIcon(Images.ATTRIBUTE_SELECTED_ICON);
			} else {
				component.setIcon(Images.ATTRIBUTE_ICON);
			}
		} else if (value instanceof NamespaceDeclarationIcon) {
			NamespaceDeclarationIcon namespaceDeclaration = (NamespaceDeclarationIcon) value;

			component.setText(namespaceDeclaration.getQName());

			if (sel) {
				component.setIcon(Images.NAMESPACE_SELECTED_ICON);
			} else {
				component.setIcon(Images.NAMESPACE_ICON);
			}
		} else if (value instanceof HandlerCategoryIcon) {
			component.setText(((HandlerCategoryIcon) value).getDisplayName());

			if (expanded) {
				if (sel) {
					component.setIcon(Images.HANDLER_CATEGORY_OPEN_SELECTED_ICON);
				} else {
					component.setIcon(Images.HANDLER_CATEGORY_OPEN_ICON);
				}
			} else {
				if (sel) {
					component
							.setIcon(Images.HANDLER_CATEGORY_CLOSE_SELECTED_ICON);
				} else {
					component.setIcon(Images.HANDLER_CATEGORY_CLOSE_ICON);
				}
			}
		} else if (value instanceof HandlerOutputIcon) {
			component.setText(((HandlerOutputIcon) value).getName());
			component.setIcon(Images.OUTPUT_HANDLER_ICON);
		} else if (value instanceof HandlerInputIcon) {
			component.setText(((HandlerInputIcon) value).getName());
			component.setIcon(Images.INPUT_HANDLER_ICON);
		} else if (value instanceof Adaptable) {
			try {
				ITreeView view = (ITreeView) ((Adaptable) value)
						.getAdapter(ITreeView.class);
				if (view != null) {
					component.setText(view.getLabel(value));
					component.setIcon(view.getImage(value));
				}
			} catch (Exception e) {
				throw new IllegalStateException("can't get adapter", e);
			}
		} else {
			// Node types not listed above are an error rather than being drawn with the default
			// look.
			throw new IllegalArgumentException("Invalid node type: " + value);
		}

		return component;
	}

	abstract String getElementText(ElementIcon value);

	abstract String getAttributeText(AttributeIcon value);

}
