package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.TreeView;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.parser.ParserManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JTree;

/**
 * A hierarchical tree view of GlobalSchemaInformation.
 * 
 */
public class GlobalSchemaTree implements TreeView {
    /**
     * The global schema information
     */
    private final GlobalSchema schema;
    
    /**
     * @param schema the global schema information to generate the TreeView
     */
    public GlobalSchemaTree(GlobalSchema schema) {
        super();
        this.schema = schema;
    }
    
    /**
     * Generates the hierarchical tree view.
     * 
     * @param services used in model loading
     * @return the hierarchical tree view.
     */
    public JTree generate(Services services) {
		// A stub mediator is enough to build a tree outside the full mapper window.
		return generate(new MediatorStub(services));
	}
    
    public JTree generate(IMediator mediator) {
        return getExpandedTree(schema.getSchema(), mediator);
    }
    
    public Image generateImage(Services services) {
    	JTree tree = generate(services);
		return createImage(tree);
    }
    
    /**
     * Creates an IMapperIcon tree model fully expanded.
     * 
     * @param schemaXml the schema that is loaded
     * @param mediator used in model loading
     * @return a fully expanded InputSchemaTree
     */
    private static InputSchemaTree getExpandedTree(String schemaXml, IMediator mediator) {
        ElementIcon result = ParserManager.getInstance().parseInput(schemaXml);
        // Wraps the parsed element in a root node with empty name and label so the category model
        // has a single root.
        DataIcon rootNode = new DataIcon("", "", result); //$NON-NLS-1$ //$NON-NLS-2$
        CategoryTreeModel model = new CategoryTreeModel(mediator, rootNode);
        InputSchemaTree tree = new UneditableInputSchemaTree(mediator, model);
        // Expands every node before returning, so a snapshot shows the whole schema.
        tree.expandAll();
        return tree;
    }
        
    /**
     * Takes a screen shot of the tree and returns it as an Image.
     * 
     * @param tree to take a screen shot of
     * @return an image of the tree
     */
    private static Image createImage(JTree tree) {
        // The tree is not shown on screen, so it is sized to its preferred size here; otherwise
        // width and height may be zero and BufferedImage would reject them.
        tree.setSize(tree.getPreferredSize());    
        BufferedImage image = new BufferedImage(
            tree.getWidth(), 
            tree.getHeight(),
            BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = image.createGraphics();
        // The Graphics2D is not disposed after printing.
        tree.print(g2d);
        return image;
    }
    
    /**
     * An implementation of IMediator that is stubbed out as needed. This class is needed
     * because the full implementation of IMediator Mediator is a swing component.
     */
    private static class MediatorStub extends AbstractMediator {
    	MediatorStub(Services services) {
    		super(services);
    	}
    	
        public void updateLinks() {
        }
        
        public void repaint() {
        }
        
        /**
         * No dialog is shown; callers receive null instead of a user choice.
         */
        public Integer showOutputSchemaElementDuplicateDialog() {
            return null;
        }
    }
    
    /**
     * InputSchemaTree without drag and drop, selection listener and keyboard actions.
     */
    private static class UneditableInputSchemaTree extends InputSchemaTree {
        
        UneditableInputSchemaTree(IMediator mediator, CategoryTreeModel model) {
            super(mediator, model);
        }
        
        protected void setupDragAndDrop() {
        }
        
        protected void addSchemaSelectionListener() {
        }
        
        protected void setupKeyboardActions() {
        }
    }
}
