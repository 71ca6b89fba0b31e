/*
 * Builds a non-floating toolbar for a file explorer or chooser. It holds a labelled combo box that
 * lists the current directory and each of its ancestors up to the root, a button that goes to the
 * parent directory, a button that creates a directory, and a split-button menu that switches
 * between list and details views. Each user action is forwarded to the FileOperationManager, which
 * holds the current directory and the selection. Callers keep the toolbar in step through
 * directoryChanged and the public setters. The inner combo model rebuilds its path list on each
 * directory change, and the renderer indents each entry by its depth by wrapping its icon.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioContext;
import com.jidesoft.swing.JideSplitButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public class FileOperationToolBar extends JToolBar {

  /**
   * Shared zero insets so the icon-only buttons add no padding around their icons.
   */
  private static final Insets nomargin = new Insets(0, 0, 0, 0);

  protected final StudioContext context;

  protected final FileOperationManager manager;

  private JComboBox directoryComboBox;

  private DirectoryComboBoxModel directoryComboBoxModel;

  private JButton upDirectoryButton;

  private JButton newDirectoryButton;

  private JRadioButtonMenuItem listViewItem;

  private JRadioButtonMenuItem detailsViewItem;

  /**
   * When true, paths typed into the editable combo box are ignored by the model rather than
   * parsed.
   */
  private boolean virtualDirectory = false;

  /**
   * Chooses between the chooser and explorer wording and mnemonic for the look-in label.
   */
  private boolean chooser = false;

  protected Icon directoryIcon;

  protected Icon newDirectoryIcon;

  protected Icon upDirectoryIcon;

  protected Icon viewIcon;

  /**
   * Pixels of indent per depth level in the combo list, so an entry at depth 2 is shifted and
   * widened by 20 pixels.
   */
  private static final int space = 10;

  public FileOperationToolBar(StudioContext context, FileOperationManager manager) {
    this(context, manager, false);
  }

  /**
   * The fields must be assigned before initGUI, because the combo model reads
   * manager.getCurrentDirectory while it is built. Icons load first because initGUI puts them on
   * the buttons.
   */
  public FileOperationToolBar(StudioContext context, FileOperationManager manager, boolean chooser) {
    Assert.notNull(context, "StudioContext");
    Assert.notNull(manager, "FileOperationManager");
    this.context = context;
    this.manager = manager;
    this.chooser = chooser;
    loadIcons();
    initGUI();
  }

  /**
   * Hook method to load additional icons.<br/>
   */
  protected void loadAdditionalIcons() {
  }

  /**
   * Hook method to supply the icon for a directory.<br/>
   */
  protected Icon getDirectoryIcon(FilePath directory) {
    // Every directory gets the same icon unless a subclass overrides this method; the renderer
    // calls it once per entry.
    return directoryIcon;
  }

  /**
   * Rebuilds the combo list for the new directory and selects it; a null directory fails the
   * assertion instead of clearing the list.
   */
  public void directoryChanged(StudioFile currentDirectory) {
    Assert.notNull(currentDirectory, "currentDirectory");
    this.directoryComboBoxModel.addItem(currentDirectory);
  }

  public void setUpDirectoryButtonEnabled(boolean enabled) {
    upDirectoryButton.setEnabled(enabled);
  }

  public void setNewDirectoryButtonEnabled(boolean enabled) {
    newDirectoryButton.setEnabled(enabled);
  }

  public void setDirectoryComboBoxEditable(boolean editable) {
    directoryComboBox.setEditable(editable);
  }

  public boolean isDirectoryComboBoxEditable() {
    return directoryComboBox.isEditable();
  }

  /**
   * setSelected on a radio menu item does not fire its action listeners, so callers can sync the
   * menu without calling back into the manager.
   */
  public void setListViewButtonSelected() {
    listViewItem.setSelected(true);
  }

  public void setDetailsViewButtonSelected() {
    detailsViewItem.setSelected(true);
  }

  public void setVirtualDirectory(boolean virtualDirectory) {
    this.virtualDirectory = virtualDirectory;
  }

  private void loadIcons() {
    this.directoryIcon = context.getStudioResources().getDirectorySmallIcon();
    this.newDirectoryIcon = context.getStudioResources().getNewDirectorySmallIcon();
    this.upDirectoryIcon = context.getStudioResources().getUpDirectoryIcon();
    this.viewIcon = context.getStudioResources().getViewIcon();
    // Runs after the standard icons are set and still inside the constructor, so an override runs
    // before any subclass constructor body.
    loadAdditionalIcons();
  }

  private void initGUI() {
    setFloatable(false);
    putClientProperty("JToolBar.isRollover", Boolean.TRUE); //$NON-NLS-1$
    setBorder(null);

    String lookInText = chooser ? Messages.getString("lookin.label.text.chooser") //$NON-NLS-1$
        : Messages.getString("lookin.label.text.explorer"); //$NON-NLS-1$

    char lookInMnemonic = chooser ? MnemonicUtils
        .getMnemonic(Messages.getString("lookin.label.mnemonic.chooser")) //$NON-NLS-1$
        : MnemonicUtils.getMnemonic(Messages.getString("lookin.label.mnemonic.explorer")); //$NON-NLS-1$

    JLabel lookInLabel = new JLabel(lookInText);
    lookInLabel.setDisplayedMnemonic(lookInMnemonic);
    lookInLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    lookInLabel.setAlignmentY(Component.CENTER_ALIGNMENT);

    add(lookInLabel);
    add(Box.createRigidArea(new Dimension(5, 0)));

    directoryComboBoxModel = new DirectoryComboBoxModel();
    directoryComboBox = new JComboBox(directoryComboBoxModel);
    directoryComboBox.setName("FileOperationToolBar.directoryComboBox"); //$NON-NLS-1$
    directoryComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight"); //$NON-NLS-1$ //$NON-NLS-2$
    directoryComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    directoryComboBox.setAlignmentY(Component.CENTER_ALIGNMENT);
    directoryComboBox.setMaximumRowCount(8);
    directoryComboBox.addActionListener(new DirectoryComboBoxActionListener());
    directoryComboBox.setRenderer(new DirectoryComboBoxRenderer());
    directoryComboBox.setMaximumRowCount(8);
    // Lets the label's mnemonic move keyboard focus to the combo box.
    lookInLabel.setLabelFor(directoryComboBox);
    add(directoryComboBox);
    add(Box.createRigidArea(new Dimension(5, 1)));

    upDirectoryButton = new JButton(new ChangeToParentDirectoryAction());
    upDirectoryButton.setName("FileOperationToolBar.upDirectoryButton"); //$NON-NLS-1$
    // Clears the text taken from the action name "Go Up", so only the icon shows.
    upDirectoryButton.setText(null);
    upDirectoryButton.setIcon(upDirectoryIcon);
    upDirectoryButton.setToolTipText(Messages.getString("updirectory.button.tooltip")); //$NON-NLS-1$
    upDirectoryButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    upDirectoryButton.setAlignmentY(Component.CENTER_ALIGNMENT);
    upDirectoryButton.setMargin(nomargin);
    upDirectoryButton.setFocusPainted(false);
    add(upDirectoryButton);

    add(createSeparator());

    newDirectoryButton = new JButton(new NewDirectoryAction());
    newDirectoryButton.setName("FileOperationToolBar.newDirectoryButton"); //$NON-NLS-1$
    newDirectoryButton.setText(null);
    newDirectoryButton.setIcon(newDirectoryIcon);
    newDirectoryButton.setToolTipText(Messages.getString("newdirectory.button.tooltip")); //$NON-NLS-1$
    newDirectoryButton.setAlignmentX(Component.LEFT_ALIGNMENT);
    newDirectoryButton.setAlignmentY(Component.CENTER_ALIGNMENT);
    newDirectoryButton.setMargin(nomargin);
    newDirectoryButton.setFocusPainted(false);
    add(newDirectoryButton);

    add(createSeparator());

    // A JideSplitButton serves as the JMenu so the two view items drop down from the toolbar.
    JMenu viewMenu = new JideSplitButton();
    viewMenu.setName("FileOperationToolBar.JMenu.viewMenu"); //$NON-NLS-1$
    viewMenu.setIcon(viewIcon);
    viewMenu.setHorizontalAlignment(SwingConstants.LEFT);
    viewMenu.setOpaque(true);
    viewMenu.setFocusPainted(false);

    listViewItem = new JRadioButtonMenuItem();
    listViewItem.setName("FileOperationToolBar.listViewItem"); //$NON-NLS-1$
    listViewItem.setText(Messages.getString("listview.button.tooltip")); //$NON-NLS-1$
    listViewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        manager.changeToListView();
        setListViewButtonSelected();
      }
    });
    viewMenu.add(listViewItem);

    detailsViewItem = new JRadioButtonMenuItem();
    detailsViewItem.setName("FileOperationToolBar.detailsViewItem"); //$NON-NLS-1$
    detailsViewItem.setText(Messages.getString("detailsview.button.tooltip")); //$NON-NLS-1$
    detailsViewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        manager.changeToDetailsView();
        setDetailsViewButtonSelected();
      }
    });
    viewMenu.add(detailsViewItem);

    // The group keeps at most one of the two view items selected.
    ButtonGroup viewMenuGroup = new ButtonGroup();
    viewMenuGroup.add(listViewItem);
    viewMenuGroup.add(detailsViewItem);

    // Marks list view as the starting state without calling the manager.
    setListViewButtonSelected();
    add(viewMenu);
  }

  private JSeparator createSeparator() {
    JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
    separator.setAlignmentX(Component.LEFT_ALIGNMENT);
    separator.setAlignmentY(Component.CENTER_ALIGNMENT);
    // The separator is 1 by 16 pixels, and its maximum equals its preferred size so the toolbar
    // layout does not stretch it.
    separator.setPreferredSize(new Dimension(1, 16));
    separator.setMaximumSize(separator.getPreferredSize());
    return separator;
  }

  /**
   * Keeps the ordered path list and the selection apart, and stores the selection only as a
   * FilePath.
   */
  private class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel {

    /**
     * Holds the root first and the current directory last.
     */
    Vector directories = new Vector();

    int[] depths = null;

    FilePath selectedFilePath = null;

    /**
     * Runs while initGUI is still building the toolbar, before directoryComboBox is assigned. It
     * only passes a FilePath to setSelectedItem, which never reaches isDirectoryComboBoxEditable.
     */
    DirectoryComboBoxModel() {
      StudioFile currentDir = manager.getCurrentDirectory();
      this.addItem(currentDir);
    }

    /**
     * Walks up through getParentPath until isRootDirectory, then reverses the list. For a
     * directory two levels below the root, the list becomes root, child, directory with depths 0,
     * 1, 2, and the directory is selected. A null input keeps the previous list.
     */
    void addItem(StudioFile currentDir) {
      if (currentDir == null) {
        return;
      }
      FilePath filePath = currentDir.getAbsoluteFilePath();
      this.directories.clear();
      try {
        FilePath selected = filePath;
        // Replaces the cleared vector with a new one whose initial capacity is the size of
        // filePath.list(); that capacity does not limit how many ancestors are added.
        directories = new Vector(filePath.list().size());
        while (true) {
          this.directories.addElement(filePath);
          if (filePath.isRootDirectory()) {
            break;
          }
          filePath = filePath.getParentPath();
        }
        Collections.reverse(directories);
        calculateDepths();
        setSelectedItem(selected);
      } catch (Exception e) {
        // On any exception, depths are recomputed from whatever the list holds, and the selection
        // and listeners are left untouched.
        calculateDepths();
      }
    }

    private void calculateDepths() {
      depths = new int[directories.size()];
      for (int i = 0; i < depths.length; i++) {
        depths[i] = i;
      }
    }

    int getDepth(int i) {
      // Out-of-range indexes give depth 0. One example is -1, which JComboBox passes when it draws
      // the closed box's selected value, so the shown item is not indented.
      return (depths != null && i >= 0 && i < depths.length) ? depths[i] : 0;
    }

    /**
     * Takes a FilePath as it is. A String is taken only when the combo is editable and not
     * virtual, and is then parsed into a FilePath. Anything else returns without an event.
     */
    public void setSelectedItem(Object selectedFilePath) {
      if (selectedFilePath instanceof FilePath) {
        this.selectedFilePath = (FilePath) selectedFilePath;
      } else if (isDirectoryComboBoxEditable() && (selectedFilePath instanceof String)) {
        if (virtualDirectory) {
          return;
        }
        try {
          this.selectedFilePath = new FilePath((String) selectedFilePath);
        } catch (Exception e) {
          // A parse failure shows an error dialog with no owner frame and keeps the previous
          // selection; the change event below still fires.
          new ErrorDialog((Frame) null, Messages.getString("dialog.error.title"), Messages.getString("dialog.error.msg.general"), //$NON-NLS-1$ //$NON-NLS-2$
              e, true).setVisible(true);
        }
      } else {
        return;
      }
      // The range -1 to -1 tells the combo box that the selection changed rather than the list
      // contents.
      fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
      return selectedFilePath;
    }

    // implements javax.swing.ListModel
    public int getSize() {
      return directories.size();
    }

    // implements javax.swing.ListModel
    public Object getElementAt(int index) {
      return directories.elementAt(index);
    }
  }

  private class DirectoryComboBoxRenderer extends DefaultListCellRenderer {

    /**
     * One indent icon is reused for every cell; each call sets its icon and depth just before that
     * cell is painted.
     */
    private final IndentIcon ii = new IndentIcon();

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Gives a blank cell; the superclass call has already cleared the icon, since null is not an
      // Icon.
      if (value == null) {
        setText(""); //$NON-NLS-1$
        return this;
      }
      FilePath directory = (FilePath) value;

      setText(directory.toString());
      ii.icon = getDirectoryIcon(directory);
      ii.depth = directoryComboBoxModel.getDepth(index);
      setIcon(ii);

      return this;
    }
  }

  // This wrapper indents the icon
  private class IndentIcon implements Icon {
    Icon icon = null;

    int depth = 0;

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // In right-to-left orientation the icon is drawn at x with no shift, although getIconWidth
      // still counts the indent.
      if (c.getComponentOrientation().isLeftToRight()) {
        icon.paintIcon(c, g, x + (depth * space), y);
      } else {
        icon.paintIcon(c, g, x, y);
      }
    }

    public int getIconWidth() {
      return icon.getIconWidth() + (depth * space);
    }

    public int getIconHeight() {
      return icon.getIconHeight();
    }
  }

  private class DirectoryComboBoxActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // setSelectedItem stores only FilePath values, so this cast matches what the model can hold.
      FilePath filePath = (FilePath) FileOperationToolBar.this.directoryComboBox.getSelectedItem();
      StudioFile dir = manager.getFileFor(filePath.getAbsolutePath());
      // Paths the manager cannot resolve leave the current directory unchanged.
      if (dir != null) {
        manager.setCurrentDirectory(dir);
      }
    }
  }

  private class ChangeToParentDirectoryAction extends AbstractAction {

    ChangeToParentDirectoryAction() {
      super("Go Up"); //$NON-NLS-1$
    }

    // implements java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
      // Do not change directory while a text component has the focus.
      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      // Skips the change while a text component has focus, such as the combo box editor when the
      // combo is editable.
      if (focusOwner == null || !(focusOwner instanceof JTextComponent)) {
        manager.changeToParentDirectory();
      }
    }
  }

  private class NewDirectoryAction extends AbstractAction {
    // implements java.awt.event.ActionListener
    public void actionPerformed(ActionEvent event) {
      // Clears the selection and creates the directory inside the current one. It then selects the
      // new directory, as a one-element array when multi-selection is on, announces the new file,
      // and rescans the listing.
      manager.resetSelection();
      StudioFile currentDirectory = manager.getCurrentDirectory();
      StudioFile newDirectory = manager.createNewDirectory(currentDirectory);
      if (manager.isMultiSelectionEnabled()) {
        manager.setSelectedFiles(new StudioFile[] { newDirectory });
      } else {
        manager.setSelectedFile(newDirectory);
      }
      manager.newFileCreated();
      manager.rescanCurrentDirectory();
    }
  }
}
