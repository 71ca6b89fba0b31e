/*
 * Shows a modal, single-page wizard dialog in which the user picks a local directory from a tree.
 * showDialog blocks in setVisible until the finish action, the cancel action or closing the window
 * calls approve or cancel. Each of those disposes the dialog and records the outcome in retValue
 * and selectedDirectory, which the caller then reads. retValue starts at 0, which is neither
 * APPROVE_OPTION nor CANCEL_OPTION.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JDirectoryChooser extends WizardDialog  {

  public static final int APPROVE_OPTION = 1;
  public static final int CANCEL_OPTION = -1;
  
  private static final int BANNER_HEIGHT_BUFF = 12;
  
  private int retValue;
  private File selectedDirectory;
  private LocalDirectoryChooserPage page;
  
  public JDirectoryChooser()  {
    this((File)null);
  }
  
  public JDirectoryChooser(String currentDirectoryPath)  {
    // A null path makes the File constructor throw NullPointerException.
    this(new File(currentDirectoryPath));
  }
  
  public JDirectoryChooser(File currentDirectory)  {
    // The owner is a null frame, and the true argument makes the dialog modal, so showDialog waits
    // for the user.
    super((Frame)null, Messages.getString("dir.chooser.title"), true);
    initGUI(currentDirectory);
  }
  
  public int showDialog()  {
    setVisible(true);
    return retValue;
  }
  
  public File getSelectedDirectory()  {
    return selectedDirectory;
  }
  
  private void initGUI(File currentDirectory)  {
    WizardStyle.setStyle(0);
    setName("JDirectoryChooser");

    PageList model = new PageList();
    page = new LocalDirectoryChooserPage(currentDirectory);
    model.append(page);
    setPageList(model);
    // With the default close turned off, closing the window reaches cancel() through the listener,
    // so a close also clears the selection.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new DirectoryChooserWindowListener());
    
    setFinishAction(new ApproveAction());
    setCancelAction(new CancelAction());
    
    pack();
    setLocationRelativeTo(null);
    setResizable(false);
    
    // If the banner's preferred height is below its minimum, it is raised to the minimum plus 12.
    // For example, preferred 40 and minimum 50 give 62.
    JComponent banner = getBannerPanel();
    Dimension prefSize = banner.getPreferredSize();
    Dimension minSize = banner.getMinimumSize();
    if (prefSize.height < minSize.height)   {
      banner.setPreferredSize(new Dimension(prefSize.width, minSize.height + BANNER_HEIGHT_BUFF));
    }
  }
  
  private void approve()  {
    dispose();
    retValue = APPROVE_OPTION;
    // Null when no tree node is selected.
    selectedDirectory = page.getSelectedDirectory();
  }
  
  private void cancel()  {
    dispose();
    retValue = CANCEL_OPTION;
    selectedDirectory = null;
  }
  
  private class DirectoryChooserWindowListener extends WindowAdapter  {
    public void windowClosing(WindowEvent e)  {
      super.windowClosing(e);
      cancel();
    }
  }
  
  private class ApproveAction extends AbstractAction  {
    private ApproveAction()  {
      super(UIManager.getString("OptionPane.okButtonText"));
    }
    public void actionPerformed(ActionEvent e)  {
      approve();
    }
  }
  
  private class CancelAction extends AbstractAction  {
    private CancelAction()  {
      super(UIManager.getString("OptionPane.cancelButtonText"));
    }
    public void actionPerformed(ActionEvent e)  {
      cancel();
    }
  }
  
}
