/*
 * Shows the local file system as a tree of directories only, loaded lazily. Each node lists its
 * subdirectories on disk when it is created but adds child nodes only when explore() runs.
 * explore() runs when a node is expanded or when exploreTo opens a path. exploreTo converts a
 * directory into its chain of ancestors, descends the tree level by level to select the matching
 * node, and falls back to selecting the root.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.jidesoft.swing.SearchableUtils;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class LocalDirectoryTree extends JTree  {

  private final FileSystemView fsv;
    
  LocalDirectoryTree()   {
    this(null);
  }
  
  LocalDirectoryTree(File currentDirectory)  {
    fsv = FileSystemView.getFileSystemView();
    
    setName("LocalDirectoryTree");
    setModel(createModel());
    addListeners();
    setShowsRootHandles(true);
    setCellRenderer(new LocalDirectoryTreeCellRenderer());
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // With the no-argument constructor the directory is null, so this call does nothing.
    exploreTo(currentDirectory);
    SearchableUtils.installSearchable(this);
  }
  
  File getSelectedDirectory()   {
    TreePath path = getSelectionPath();
    if (path != null)   {
      LocalDirectoryTreeNode node = (LocalDirectoryTreeNode)path.getLastPathComponent();
      return node.getDirectory();
    }
    return null;
  }
  
  /**
   * The directory is canonicalized, and a plain file is replaced by its parent. The ancestor chain
   * is then matched from the root down. If nothing matches, including when the root holds no
   * directory, the root is selected. An IOException from canonicalization is ignored and leaves
   * the selection unchanged.
   */
  void exploreTo(File dir)   {
    if (dir != null)   {
      try {
        File canonical = dir.getCanonicalFile();
        if (!canonical.isDirectory())   {
          canonical = fsv.getParentDirectory(canonical);
        }
        File[] dirs = getFilesFromRoot(canonical);
        LocalDirectoryTreeNode root = (LocalDirectoryTreeNode)getModel().getRoot();
        LocalDirectoryTreeNode node = root.exploreTo(dirs);
        TreePath path = null;
        if (node != null)   {
          TreeNode[] paths = node.getPath();
          path = new TreePath(paths);
        } else   {
          TreeNode[] paths = root.getPath();
          path = new TreePath(paths);
        }
        setSelectionPath(path);
        scrollPathToVisible(path);
      } catch (IOException e)   {
      }
    }
  }
  
  /**
   * Climbs with getParentDirectory until it returns null, then reverses the list. For a directory
   * C with parent B and grandparent A, the list [C, B, A] becomes [A, B, C], so index n lines up
   * with tree level n.
   */
  private File[] getFilesFromRoot(File dir) throws IOException   {
    File parentDir = null;
    List list = new ArrayList();
    while(true)   {
      list.add(dir);
      parentDir = fsv.getParentDirectory(dir);
      if (parentDir == null)   {
        break;
      }
      dir = parentDir;
    }
    Collections.reverse(list);
    return (File[])list.toArray(new File[0]);
  }
  
  /**
   * A single file system root becomes the tree root at level 0. With several roots, a root node
   * holding no directory is created and each real root is added under it at level 1.
   */
  private DefaultTreeModel createModel()   {
    File[] roots = fsv.getRoots();
    LocalDirectoryTreeNode rootNode = null;
    if (roots.length == 1)   {
      rootNode = new LocalDirectoryTreeNode(roots[0]);
      rootNode.explore();
    } else   {
      rootNode = new LocalDirectoryTreeNode(null);
      for (int i = 0; i < roots.length; i++)   {
        LocalDirectoryTreeNode node = new LocalDirectoryTreeNode(roots[i]);
        node.explore();
        rootNode.add(node);
      }
    }
    return new DefaultTreeModel(rootNode);
  }
  
  private void addListeners()   {
    addTreeExpansionListener(new LocalDirectoryTreeExpansionListener());
  }
  
  /**
   * The node's user object is its directory, which is null only for the synthetic root.
   * childrenList is filled once, at construction, from a disk listing.
   */
  private class LocalDirectoryTreeNode extends DefaultMutableTreeNode   {
    private final List childrenList = new ArrayList();
    private boolean explored = false;
    private LocalDirectoryTreeNode(File dir)  {
      setUserObject(dir);
      setupChildrenList();
    }
    public boolean getAllowsChildren()  {
      return hasChildDirectories();
    }
    public boolean isLeaf()  {
      return !hasChildDirectories();
    }
    public String toString()  {
      File dir = getDirectory();
      if (dir == null)  {
        return "";
      }
      return fsv.getSystemDisplayName(dir);
    }
    File getDirectory()  {
      return (File)getUserObject();
    }
    boolean hasChildDirectories()   {
      File dir = getDirectory();
      // The synthetic root always reports children, so it is never shown as a leaf.
      if (dir == null)  {
        return true;
      }
      return (childrenList.size() > 0);
    }
    boolean isExplored()   {
      return explored;
    }
    void explore()  {
      File dir = getDirectory();
      // The explored flag makes repeated calls add no duplicate children. For the synthetic root
      // the flag is set without adding anything, because createModel adds its children.
      if (dir != null && !isExplored())   {
        Iterator it = childrenList.iterator();
        while (it.hasNext()) {
          add(new LocalDirectoryTreeNode((File)it.next()));
        }
      }
      explored = true;
    }
    void setupChildrenList()   {
      File dir = getDirectory();
      if (dir != null)   {
        // listFiles returns null on an I/O error or for a non-directory, which leaves the node as
        // a leaf.
        File[] children = dir.listFiles();
        if (children != null)   {
          for (int i = 0; i < children.length; i++)   {
            File child = children[i];
            if (child.isDirectory())   {
              childrenList.add(child);
            }
          }
        }
      }
    }
    /**
     * Uses the node's depth as an index into dirs. It returns null on a mismatch or when the chain
     * is shorter than the depth, and returns this node at the last element. Otherwise it explores
     * and tries each child. For [A, B, C] starting at root A, B is matched at level 1 and C at
     * level 2.
     */
    LocalDirectoryTreeNode exploreTo(File[] dirs)  {
      int level = getLevel();
      if(dirs.length <= level)  {
        return null;
      }
      if(!dirs[level].equals(getDirectory()))  {
        return null;
      }
      if(dirs[level].equals(getDirectory()) && level == dirs.length - 1)  {
        return this;
      }
      explore();
      Enumeration children = children();
      while(children.hasMoreElements())  {
        LocalDirectoryTreeNode child = (LocalDirectoryTreeNode)children.nextElement();
        LocalDirectoryTreeNode node = child.exploreTo(dirs);
        if(node != null)    {
          // The found node is explored so that its subdirectories already exist when it is shown
          // selected.
          node.explore();
          return node;
        }
      }
      return null;
    }
  }

  private class LocalDirectoryTreeExpansionListener implements TreeExpansionListener    {
    public void treeExpanded(TreeExpansionEvent e)  {
      TreePath path = e.getPath();
      LocalDirectoryTreeNode node = (LocalDirectoryTreeNode)path.getLastPathComponent();
      if(!node.isExplored())    {
        node.explore();
        DefaultTreeModel model = (DefaultTreeModel)getModel();
        // explore() adds nodes directly, without model events, so the model must be told the
        // subtree changed or the view would not show the new children.
        model.nodeStructureChanged(node);
      }
    }
    public void treeCollapsed(TreeExpansionEvent e) {
    }
  }
  
  private class LocalDirectoryTreeCellRenderer extends DefaultTreeCellRenderer  {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus)  {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
      LocalDirectoryTreeNode node = (LocalDirectoryTreeNode)value;
      File dir = node.getDirectory();
      // The synthetic root keeps the default icon.
      if (dir != null)   {
        setIcon(fsv.getSystemIcon(dir));
      }
      return this;
    }
  }
  
}
