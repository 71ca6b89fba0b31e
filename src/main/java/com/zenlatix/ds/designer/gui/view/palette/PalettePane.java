/*
 * Builds the palette panel: one tab per item category, each holding a tree of subcategories and
 * their items, then any extra panels the provider supplies. init must run first to store the
 * services and show a blank placeholder; setContentProvider then replaces all children with a
 * fresh tabbed pane and can be called again to rebuild. The trees use the pane's services for
 * folder icons and help, pass drags of item leaves to a palette element made by the provider, and
 * send selection and F1 to updateHelp.
 */
package com.zenlatix.ds.designer.gui.view.palette;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.pane.FloorTabbedPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class PalettePane extends JPanel {
	/**
	 * Stays null until init; the renderer then keeps default drawing, while updateHelp expects it
	 * to be set.
	 */
	private Services services;
	
	void init(Services services) {
		Assert.notNull(services, "Services");
		this.services = services;
		
		// build layout and add components
		setName("PalettePane");
		// A one-by-one grid makes the single child, placeholder or tabbed pane, fill the whole
		// panel.
		setLayout(new GridLayout(1, 1));
		JPanel p;

		{
			// White etched placeholder shown until setContentProvider removes it.
			p = new JPanel();
			p.setBackground(Color.WHITE);
			p.setBorder(BorderFactory.createEtchedBorder());
			add(p);
		}
	}
	
	void setContentProvider(PaletteContentProvider provider) {
		// drop content panel
		removeAll();

		PaletteItemCategory[] categories;
		// A null provider yields no category tabs, so no trees, and with them no drag listener
		// holding a null provider, are ever built.
		if (provider == null) {
			categories = new PaletteItemCategory[0];
		} else {
			categories = provider.getPaletteItemCategories().getCategories();	
		}
		
		// recreate panel
		FloorTabbedPane tabRoot = new FloorTabbedPane();
		tabRoot.setName("PalettePane.tabbedPane");
		for (int i = 0, length = categories.length; i < length; ++i) {
			tabRoot.addTab(categories[i].getName(), new CategoryTabContentPane(provider, categories[i]));
		}
		
		// A null provider fails this instanceof, so extra panels come only from providers
		// implementing PalettePanelProvider, and always after the category tabs.
		if (provider instanceof PalettePanelProvider) {
			for (PalettePanel palettePanel : ((PalettePanelProvider) provider).getPalettePanels()) {
				tabRoot.addTab(palettePanel.getName(), palettePanel.getContent());
			}
		}
		
		add(tabRoot);
		// The children change after the panel may already be on screen, so layout and painting are
		// redone.
		revalidate();
		repaint();
	}
	
	/*
	 * this panel contains the category tree
	 */
	private class CategoryTabContentPane extends JPanel {
        CategoryTabContentPane(PaletteContentProvider provider, PaletteItemCategory category) {
        	setBackground(Color.WHITE);
            setLayout(new GridLayout(1, 1));
            add(new JScrollPane(new CategoryTree(provider, category)));
        }
    }
	
    private class CategoryTree extends JTree {
        CategoryTree(PaletteContentProvider provider, PaletteItemCategory category) {
            PaletteItemSubCategory[] subCategories = category.getSubCategories();
            
            // The root is an unlabeled container; hiding it and showing root handles makes each
            // subcategory a top-level expandable row.
            setRootVisible(false);
            setShowsRootHandles(true);
            
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
            setName("CategoryTree." + category.getName());
            // Only two levels: one node per subcategory with one leaf per item beneath it, both in
            // array order.
            for (PaletteItemSubCategory subCategory : subCategories) {
            	DefaultMutableTreeNode subCategoryNode = new DefaultMutableTreeNode(subCategory);
            	rootNode.add(subCategoryNode);
            	for (PaletteItem item : subCategory.getItems()) {
            		DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
            		subCategoryNode.add(itemNode);
            	}
            }

            setModel(new DefaultTreeModel(rootNode));
            setCellRenderer(new CategoryTreeCellRenderer(provider));
            DragSource dragSource = new DragSource();
            // Drag gestures on this tree go to the listener, which acts on the current selection.
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new CategoryTreeDragGestureListener(provider));
            addTreeSelectionListener(new CategoryTreeSelectionListener());
            
        	// F1 while the tree has focus opens help for the selected node, or the general help
        	// frame when the node has no help ID.
        	getInputMap().put(KeyStroke.getKeyStroke("F1"), "help");
		    getActionMap().put("help", new AbstractAction() {
			    public void actionPerformed(ActionEvent e) {
				    updateHelp(getSelectionPath(), true);
			    }
		    });
        }
    }

    private class CategoryTreeCellRenderer extends DefaultTreeCellRenderer {
    	CategoryTreeCellRenderer(PaletteContentProvider provider) {
    		
    	}
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // DefaultTreeCellRenderer returns itself, a JLabel, so this cast holds and the label
            // is then adjusted per node.
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);
            
            // Before init there are no services to reach the studio resources, so default
            // rendering is kept.
            if (services == null) {
            	return label;
            }
            
            if (value instanceof DefaultMutableTreeNode) {
            	DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            	Object userObject = node.getUserObject();
            	// Subcategory nodes show their label with an open or closed folder icon that
            	// follows the expanded flag; item nodes show their own label and small icon.
            	if (userObject instanceof PaletteItemSubCategory) {
            		PaletteItemSubCategory paletteItemSubCategory = (PaletteItemSubCategory) userObject;
            		label.setText(paletteItemSubCategory.getLabel());
            		StudioService studioService = services.find(StudioService.class);
            		StudioResources studioResources = studioService.getStudioContext().getStudioResources();
            		if (expanded) {
            			label.setIcon(studioResources.getDirectoryOpenSmallIcon());
            		} else {
            			label.setIcon(studioResources.getDirectorySmallIcon());
            		}
            	} else if (userObject instanceof PaletteItem) {
            		PaletteItem paletteItem = (PaletteItem) userObject;
            		label.setText(paletteItem.getLabel());
            		label.setIcon(paletteItem.getSmallIcon());
            	}
            }
            return label;
        }
    }
    
    private class CategoryTreeDragGestureListener implements DragGestureListener {
    	private final PaletteContentProvider provider;
    	
    	CategoryTreeDragGestureListener(PaletteContentProvider provider) {
    		this.provider = provider;
    	}
		
    	public void dragGestureRecognized(DragGestureEvent dge) {
    		// The recognizer is registered only on CategoryTree instances, so this cast holds.
    		CategoryTree tree = (CategoryTree) dge.getComponent();
            TreePath selectionPath = tree.getSelectionPath();
            // No drag starts when nothing is selected or the selection is not an item leaf;
            // categories and subcategories are never dragged.
            if (selectionPath == null) {
            	return;
            }
            Object lastPathComponent = selectionPath.getLastPathComponent();
            if (!(lastPathComponent instanceof DefaultMutableTreeNode)) {
            	return;
            }
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) lastPathComponent;
            Object userObject = node.getUserObject();
            if (!(userObject instanceof PaletteItem)) {
            	return;
            }

            PaletteItem item = (PaletteItem) userObject;
            if ((item instanceof PaletteItemCategory) || (item instanceof PaletteItemSubCategory)) {
            	return;
            }
            
            // The provider builds the element for the item, and that element then receives the
            // gesture through its dragged hook.
            PaletteElement element = provider.createPaletteElement(item);
            element.dragged(dge);
		}
    }
    
    private class CategoryTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			// The new lead path is null when the selection is cleared; updateHelp then finds no
			// help ID and does nothing.
			TreePath selectionPath= e.getNewLeadSelectionPath();
			updateHelp(selectionPath, false);
		}
    }
    
    private void updateHelp(TreePath selectionPath, boolean open) {
    	// Null or empty means no help ID; items that do not override getHelpContentID return
    	// empty.
    	String helpContent = null;
    	
    	if (selectionPath != null) {
    		Object lastPathComponent = selectionPath.getLastPathComponent();
    		if (lastPathComponent instanceof DefaultMutableTreeNode) {
    			DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) lastPathComponent;
    			Object userObject = selectionNode.getUserObject();
    			
    			if (userObject instanceof PaletteItem) {
    				PaletteItem paletteItem = (PaletteItem) userObject;
    				helpContent = paletteItem.getHelpContentID();
    			}
    		}
    	}
		
    	StudioService studioService = services.find(StudioService.class);
    	// Selection only refreshes the help content when there is an ID; F1 opens help at that ID,
    	// or the general help frame when there is none.
    	if (!open) {
        	if (helpContent != null && !"".equals(helpContent)) {
        		studioService.updateHelpContent(helpContent);        	
        	} 
    	} else {
    		if (helpContent != null && !"".equals(helpContent)) {
    			studioService.updateHelpContent(helpContent, true);        	
    		} else {
    			studioService.openHelpInternalFrame();
    		}
    	}
    }
}
