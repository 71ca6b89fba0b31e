/*
 * A wizard page that places a directory tree in a scroll pane and opens it at a starting
 * directory. The tree exists only after createWizardContent has run, so getSelectedDirectory
 * relies on that call having happened first.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class LocalDirectoryChooserPage extends AbstractWizardPage {

  private LocalDirectoryTree tree;
  private final File currentDirectory;
  
  LocalDirectoryChooserPage(File currentDirectory)   {
    super(Messages.getString("dir.chooser.banner.title"),
        Messages.getString("dir.chooser.banner.message"),
        IconManager.getDirectoryBigIcon());
    this.currentDirectory = currentDirectory;
  }
  
  public JComponent createWizardContent()   {
    JPanel panel = createDirectoryTreePanel();
    panel.setBorder(getContentThinBorder());
    // The tree is built without a directory, and the page's starting directory is applied here
    // instead. A null directory leaves nothing selected.
    tree.exploreTo(currentDirectory);
    return panel;
  }
  
  public void setupWizardButtons()    {
    fireButtonEvent(7000, "BACK");
    fireButtonEvent(7000, "NEXT");
    fireButtonEvent(6999, "FINISH");
  }
  
  File getSelectedDirectory()   {
    return tree.getSelectedDirectory();
  }
  
  private JPanel createDirectoryTreePanel()   {
    tree = new LocalDirectoryTree();
    JScrollPane scrollPane = new JScrollPane(tree);
    JPanel panel = new JPanel(new GridLayout(1,1));
    panel.add(scrollPane);
    return panel;
  }
  
}
