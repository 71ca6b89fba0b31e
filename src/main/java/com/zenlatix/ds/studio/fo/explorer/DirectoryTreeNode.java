/*
 * Represents one repository directory in the tree, holding its StudioFile as the user object. When
 * it is created, a node asks the explorer for its subdirectories and keeps them in a list, so leaf
 * status is known before any child node exists. explore() turns that list into child nodes once,
 * until the explored flag is cleared, and exploreTo uses it to walk down by matching path
 * segments.
 */
package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of tree. This node represents a directory.
 */
class DirectoryTreeNode extends DefaultMutableTreeNode {

    /** DSFileExplorer object which this object will use. */
    private final DSFileExplorer explorer;
    
    /** Indicates this directory was explored or not. */
    private boolean explored = false;
    
    /** List of child directories of this node. */
    private List childrenList = new ArrayList();
    
    //==================================================
    // constructor
    //==================================================
    /**
     * Constructs object.
     */
    DirectoryTreeNode(DSFileExplorer explorer, StudioFile file) {
        Assert.notNull(explorer, "DSFileExplorer");
        Assert.notNull(file, "StudioFile");
        // Only directories may become nodes; the renderer and every action rely on this.
        Assert.isTrue(file.isDirectory(), "file.isDirectory()");
        
        this.explorer = explorer;
        setUserObject(file);
        // Listing happens in the constructor, so creating the child nodes of one directory also
        // lists each child's own subdirectories.
        setupChildrenList();
    }
    
    //==================================================
    // public method
    //==================================================
    public boolean getAllowsChildren() {
        return hasChildDirectories();
    }
    
    public boolean isLeaf() {
        return !hasChildDirectories();
    }

    private boolean hasChildDirectories() {
        // Leaf status comes from the fetched list, not from existing child nodes, so an unexplored
        // directory with subdirectories still shows as expandable.
        return (childrenList.size() > 0);
    }
    
    @Override
    public boolean isRoot() {
        StudioFile file = getFile();
        return getParent() == null && file.getName().equals("/");
    }
    
    @Override
    public int getLevel() {
        StudioFile file = getFile();
        // The level is the number of segments in the directory's absolute path, not the node's
        // depth in the tree.
        return file.getAbsoluteFilePath().list().size();
    }
    
    @Override
    public void removeAllChildren() {
        super.removeAllChildren();
        // The list is cleared along with the child nodes so a following setupChildrenList does not
        // append duplicate directories.
        childrenList = new ArrayList();
    }
    
    /**
     * Gets StudioFile object that is the user object of this node.
     */
    StudioFile getFile() {
        return (StudioFile)getUserObject();
    }
    
    /**
     * Sets explored flag of this node.
     */
    void setExplored(boolean explored) {
        this.explored = explored;
    }
    
    /**
     * Returns explored flag of this node.
     */
    boolean isExplored() {
        return explored;
    }
    
    /**
     * Explorers this node.
     */
    void explore() throws Exception {
        if (!explored) {
            // The list is fetched again before child nodes are built, so each rebuild reflects the
            // current repository contents.
            removeAllChildren();
            setupChildrenList();
            Iterator it = childrenList.iterator();
            
            while (it.hasNext()) {
                DirectoryTreeNode child = new DirectoryTreeNode(explorer, (StudioFile)it.next());
                add(child);
            }
            
            explored = true;
        }
    }
    
    /**
     * Explorers to the specified directory.
     */
    DirectoryTreeNode exploreTo(StudioFile dir) throws Exception {
        if (!dir.isDirectory()) {
            return null;
        }
        
        StudioFile file = getFile();
        
        if (file.equals(dir)) {
            return this;
        }
        
        List pathList = dir.getAbsoluteFilePath().list();
        // The index picks this node's own segment in dir's path; for a node at level 2, index 1 is
        // compared with the node's name. A non-root node that does not match is not searched
        // below.
        int index = getLevel() - 1;

        if (!isRoot()) {
            if (index < pathList.size()) {
                String pathName = (String)pathList.get(index);
                String fileName = file.getName();
                
                if (!pathName.equals(fileName)) {
                    return null;
                }
            } else {
                return null;
            }
        }
        
        // Children are created before the search moves down, and the node that is found is
        // explored too, so its children are ready when it is selected.
        explore();
        Enumeration children = this.children();
        
        while (children.hasMoreElements()) {
            DirectoryTreeNode child = (DirectoryTreeNode)children.nextElement();
            DirectoryTreeNode node = child.exploreTo(dir);
            
            if (node != null) {
                node.explore();
                return node;
            } 
        }

        return null;
    }

    /**
     * Refreshes StudioFile object.
     */
    void refreshFile() throws Exception {
        StudioFile file = getFile();
        // The node keeps its place and children; only the StudioFile object is replaced by one
        // looked up again by its path.
        setUserObject(explorer.getFileFor(file.getAbsolutePath()));
    }

    //==================================================
    // private method
    //==================================================
    /**
     * Setup children list of this node.
     */
    private void setupChildrenList() {
        try {
            StudioFile file = getFile();
            StudioFile[] childDirs = explorer.getDirectories(file.getAbsolutePath());
            
            for (int i = 0; i < childDirs.length; i++) {
                childrenList.add(childDirs[i]);
            }
        } catch (Exception e) {
        	// If listing fails, the error is logged and the node keeps no subdirectories, so it is
        	// shown as a leaf.
        	Res.studio().finfo("Failed in retrieving child directories.", e);
        }
    }
}
