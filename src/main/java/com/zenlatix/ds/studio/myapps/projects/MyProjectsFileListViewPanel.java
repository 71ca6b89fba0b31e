/*
 * Shows the user's projects as a list or a details table, with columns, icons, graying and popup
 * menus suited to projects. The column set depends on whether team development is enabled, and the
 * column index fields decide both the value shown and the sort key chosen for each column. Icons
 * mark test projects; their flags are read through a per-panel cache that is emptied on every
 * refresh, so they are reread from ProjectInfo or from the local project.xml. Projects not flagged
 * as existing on the server are drawn gray and get a shorter popup menu than server projects.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshFromPopupAction;
import com.zenlatix.ds.studio.myapps.MyAppsManager;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Optional;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class MyProjectsFileListViewPanel extends AbstractExplorerFileListViewPanel {

  /** column names, depending on whether team development is enabled */
  private final String[] COLUMN_NAMES;
  /** column widths **/
  private final int[] COLUMN_WIDTHS;

  // column indices
  private final int COLUMN_NAME = 0;
  /**
   * These indices are assigned once in the constructor. In non-team mode COLUMN_LOCAL_MODIFIED is
   * -1, which matches no real table column, so getValueAt never fills that value.
   */
  private final int COLUMN_OWNER;
  private final int COLUMN_CREATED;
  private final int COLUMN_SERVER_MODIFIED;
  private final int COLUMN_LOCAL_MODIFIED;
  private final int COLUMN_SHARED;

  /**
   * getIcon chooses between the two icons for each row according to the cached test flag.
   */
  private final Icon projectIcon;
  private final Icon testProjectIcon;

  /**
   * Created once when the field is initialized, so every general popup menu reuses the same
   * refresh action.
   */
  private final RefreshFromPopupAction refreshFromPopupAction = new RefreshFromPopupAction(manager);
  /** Cache of isTestFlag of projects being displayed. Cache is invalidated on refresh. */
  private final TestFlagCache testFlagCache;

  /**
   * Simple cache of project.xml content. This cache stores results of the following methods.
   *
   * <ul>
   * <li>For server projects: <code>ProjectInfo.isTestProject()</code>
   * <li>For local projects: <code>ProjectSchemaXML.isTestProject()</code>
   * </ul>
   *
   * <p>Server projects are keyed by their creation time, local projects by the creation time of
   * their project.xml. Cache is invalidated on refresh.
   */
  private static class TestFlagCache {
    /** Cache of server projects, keyed by creation time. */
    private final HashMap<Long /* creation time */, Boolean> serverCache = new HashMap<>();
    /** Cache of local projects. */
    private final HashMap<FileTime /* creation time */, Boolean> localCache = new HashMap<>();

    /**
     * Empties both maps. refresh calls this so that flags changed on disk or on the server are
     * read again.
     */
    void clear() {
      serverCache.clear();
      localCache.clear();
    }

    /**
     * Routes by creation time. MyProjectsFile returns 0 when it has no ProjectInfo, and 0 selects
     * the local cache; any other value selects the server cache. Example: a file with created 0
     * and a readable project.xml gets its flag from that XML, cached under the XML's creation
     * time.
     */
    Optional<Boolean> getCachedTestFlag(MyProjectsFile file) {
      // This code is based on the assumption that all server projects have non-zero creation time.
      Long created = file.getCreated();
      if (created.longValue() == 0) {
        // Local project
        return getFromLocalCache(file);
      } else {
        // Server project
        return getFromServerCache(file, created);
      }
    }

    private Optional<Boolean> getFromServerCache(MyProjectsFile file, Long created) {
      // The flag is stored on the first lookup only; later calls with the same creation time reuse
      // it without asking ProjectInfo again.
      if (!serverCache.containsKey(created)) {
        serverCache.put(created, isServerTestProject(file));
      }
      // The stored value is an autoboxed boolean and never null, so the Optional is always present
      // on this path.
      return Optional.ofNullable(serverCache.get(created));
    }

    private boolean isServerTestProject(StudioFile file) {
      // projectInfo is non-null here, because getCreated returns a non-zero value only when a
      // ProjectInfo is present.
      ProjectInfo projectInfo = ((MyProjectsFile) file).getProjectInfo();
      return projectInfo.isTestProject();
    }

    private Optional<Boolean> getFromLocalCache(MyProjectsFile file) {
      Optional<FileTime> created = getLocalCreationTime(file);
      // Without a creation time there is no key, so no flag is returned and getIcon shows no icon.
      if (!created.isPresent()) {
        return Optional.empty();
      }

      FileTime fileTime = created.get();
      if (!localCache.containsKey(fileTime)) {
        // Only a successful read is stored. A failed read leaves no entry, so the next lookup
        // tries to read project.xml again.
        isLocalTestProject(file).ifPresent(isTest -> {
          Boolean b = localCache.put(fileTime, isTest);
        });
      }
      // Empty when the read failed, present otherwise.
      return Optional.ofNullable(localCache.get(fileTime));
    }

    private Optional<FileTime> getLocalCreationTime(MyProjectsFile file) {
      File localProjectXmlFile = file.getLocalProjectXmlFile();
      // A project with no local project.xml set yields no key.
      if (localProjectXmlFile != null) {
        try {
          // Reads the basic creationTime attribute of project.xml; an IOException is logged and
          // treated as no key.
          return Optional
              .of((FileTime) Files.getAttribute(localProjectXmlFile.toPath(), "creationTime"));
        } catch (IOException e) {
          Res.studio().warn("getLocalCreationTime() : cannot get creation time of local project.",
              e);
        }
      }
      return Optional.empty();
    }

    private Optional<Boolean> isLocalTestProject(MyProjectsFile file) {
      File localProjectXmlFile = file.getLocalProjectXmlFile();
      // Reached only after getLocalCreationTime succeeded, so the file reference is non-null here.
      // try-with-resources closes the stream even when parsing fails.
      try (InputStream is = Files.newInputStream(localProjectXmlFile.toPath())) {
        ProjectSchemaXML schemaXML = new ProjectSchemaXML();
        schemaXML.load(is);
        return Optional.of(schemaXML.isTestProject());
      } catch (Exception e) {
        Res.studio().warn("isLocalTestProject() : cannot load project.xml of local project.", e);
        return Optional.empty();
      }
    }
  }


  /**
   * Builds the column layout once. Team development adds a local modified column, giving six
   * columns instead of five, and the index fields are set to match the name and width arrays
   * position by position.
   */
  protected MyProjectsFileListViewPanel(StudioContext context, MyAppsManager myAppsManager) {
    super(context, myAppsManager);

    // define columns
    if (context.isTeamDevelopmentEnabled()) {
      COLUMN_NAMES = new String[] {
        Messages.getString("details.table.column.name"),
        Messages.getString("details.table.column.owner"),
        Messages.getString("details.table.column.created"),
        Messages.getString("details.table.column.server.modified"),
        Messages.getString("details.table.column.local.modified"),
        Messages.getString("details.table.column.shared")
      };
      // Widths pair with COLUMN_NAMES by position, so both arrays must keep the same length and
      // order.
      COLUMN_WIDTHS = new int[] { 150, 50, 100, 100, 100, 40 };

      COLUMN_OWNER = 1;
      COLUMN_CREATED = 2;
      COLUMN_SERVER_MODIFIED = 3;
      COLUMN_LOCAL_MODIFIED = 4;
      COLUMN_SHARED = 5;
    } else {
      COLUMN_NAMES = new String[] {
        Messages.getString("details.table.column.name"),
        Messages.getString("details.table.column.owner"),
        Messages.getString("details.table.column.created"),
        Messages.getString("details.table.column.modified"),
        // Local modified time column will not be shown in non-team development.
        Messages.getString("details.table.column.shared")
      };
      COLUMN_WIDTHS = new int[] { 150, 100, 100, 100, 50 };

      COLUMN_OWNER = 1;
      COLUMN_CREATED = 2;
      COLUMN_SERVER_MODIFIED = 3;
      // -1 matches no table column, so no column index maps to local modified values in this mode.
      COLUMN_LOCAL_MODIFIED = -1;
      COLUMN_SHARED = 4;
    }
    // The cache and both icons must be set before any row is drawn, because getIcon reads all
    // three.
    testFlagCache = new TestFlagCache();
    projectIcon = context.getStudioResources().getProjectSmallIcon();
    testProjectIcon = context.getStudioResources().getTestProjectSmallIcon();
  }

  @Override
  protected String[] getColumnNames() {
    return COLUMN_NAMES;
  }

  @Override
  protected int[] getColumnWidths() {
    return COLUMN_WIDTHS;
  }

  @Override
  protected FileListViewPanel.DetailsTableModel createDetailsTableModel() {
    // The inner model reads this panel's column index fields to decide what each cell holds.
    return new MyProjectsDetailsTableModel();
  }

  /**
   * Maps the cached flag to the test icon or the normal icon. When no flag can be found, for
   * example for a local project whose project.xml cannot be read, null is returned and the row
   * shows no icon.
   */
  @Override
  protected Icon getIcon(StudioFile file) {
    // The test flag is looked up through the cache, since reading it may cause I/O.
    return testFlagCache.getCachedTestFlag((MyProjectsFile) file)
        .map(test -> test.booleanValue() ? testProjectIcon : projectIcon).orElse(null);
  }

  /**
   * Being an inner class, it reads the outer panel's column index fields and fileListModel to
   * answer for each cell.
   */
  class MyProjectsDetailsTableModel extends DetailsTableModel {
    MyProjectsDetailsTableModel() {
      super();
    }

    @Override
    public Class getColumnClass(int column) {
      // The name column reports MyProjectsFile so that the cell renderer receives the file object
      // and can gray it out.
      if (COLUMN_NAME == column) {
        return MyProjectsFile.class;
      } else if (COLUMN_CREATED == column) {
        // The time columns report Date, matching the Date objects that getValueAt returns for
        // them.
        return Date.class;
      } else if (COLUMN_SERVER_MODIFIED == column) {
        return Date.class;
      } else if (COLUMN_LOCAL_MODIFIED == column) {
        return Date.class;
      } else if (COLUMN_SHARED == column) {

      }
      return super.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int col) {
      // Every row of the model is expected to be a MyProjectsFile; the cast throws otherwise.
      MyProjectsFile f = (MyProjectsFile) fileListModel.getElementAt(row);
      if (COLUMN_NAME == col) {
        return f;
      } else if (COLUMN_OWNER == col) {
        return f.getOwner();
      } else if (COLUMN_CREATED == col) {
        // Time cells are filled only when the project is flagged as existing on the server. A
        // project without that flag shows an empty cell instead of a date built from a fallback
        // such as 0.
        return f.isExistingServerProject() ? new Date(f.getCreated()) : null;
      } else if (COLUMN_SERVER_MODIFIED == col) {
        return f.isExistingServerProject() ? new Date(f.getModified()) : null;
      } else if (COLUMN_LOCAL_MODIFIED == col) {
        // Local modified time is shown only while project.xml exists on disk.
        return f.isExistingLocalProject() ? new Date(f.getLocalModified()) : null;
      } else if (COLUMN_SHARED == col) {
        // Shared cells hold either a localized marker string or an empty string.
        return getSharedDisplayString(f.isShared());
      }

      return null;
    }

    private String getSharedDisplayString(boolean shared) {
      return shared ? Messages.getString("shared.display.string") : "";
    }

    @Override
    public Comparator getComparator(int sortColIndex, boolean ascending) {
      // Each sort request builds a new comparator for the clicked column and direction.
      return new MyProjectsFileComparator(toSortKey(sortColIndex), ascending);
    }

    private MyProjectsFileComparator.SortKey toSortKey(int sortColIndex) {
      if (COLUMN_NAME == sortColIndex) {
        return MyProjectsFileComparator.SortKey.NAME;
      } else if (COLUMN_OWNER == sortColIndex) {
        return MyProjectsFileComparator.SortKey.OWNER;
      } else if (COLUMN_CREATED == sortColIndex) {
        return MyProjectsFileComparator.SortKey.CREATED;
      } else if (COLUMN_SERVER_MODIFIED == sortColIndex) {
        return MyProjectsFileComparator.SortKey.SERVER_MODIFIED;
      } else if (COLUMN_LOCAL_MODIFIED == sortColIndex) {
        return MyProjectsFileComparator.SortKey.LOCAL_MODIFIED;
      } else if (COLUMN_SHARED == sortColIndex) {
        return MyProjectsFileComparator.SortKey.SHARED;
      }

      // An index that matches none of the column fields is rejected instead of being sorted
      // arbitrarily.
      throw new IllegalArgumentException("unknown sortColIndex [" + sortColIndex + "]");
    }
  }


  /** Gray out files that don't exist on server. */
  @Override
  protected JList createFileList() {
    // Keeps the base list and only installs a renderer that extends FileListRenderer.
    JList list = super.createFileList();
    list.setCellRenderer(new FileListRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        Component component =
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        MyProjectsFile file = (MyProjectsFile) value;
        // The gray foreground is set after the base renderer has chosen its colors, so it
        // overrides them for projects not flagged as existing on the server.
        if (file.isExistingServerProject()){
            // Existing server project -> highlight as usual.
            return component;
        } else {
            // Only local exists.
            component.setForeground(Color.GRAY);
        }
        return component;
      }
    });
    return list;
  }

  /** Gray out files that don't exist on server. */
  @Override
  protected DetailsTableCellRenderer createDetailsTableCellRenderer() {
    return new DetailsTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        Component component =
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Only the name column holds a MyProjectsFile value, so only that cell is grayed; the
        // other cells of the row keep the base colors.
        if (value instanceof MyProjectsFile ) {
          MyProjectsFile file = (MyProjectsFile) value;
          if (file.isExistingServerProject()){
            return component;
          } else {
              // Only local exists.
              component.setForeground(Color.GRAY);
          }
        }
        return component;
      }
    };
  }

  @Override
  public void refresh() {
    // The cache is emptied before the base refresh, so icons drawn afterwards reread the test
    // flags instead of reusing old ones.
    testFlagCache.clear();
    super.refresh();
  }


  @Override
  protected void showGeneralPopupMenu(Component invoker, int x, int y) {
    // Actions come from the manager's ActionMap; the refresh item uses its own action object.
    ActionMap am = manager.getManagerActionMap();

    JPopupMenu popupMenu = new JPopupMenu();

    // Order of items: the view submenu, refresh, then paste, new project and upload, separated
    // into groups.
    popupMenu.add(createViewMenu());
    popupMenu.add(new JMenuItem(refreshFromPopupAction));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("paste")));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("createNewProject")));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("upload")));

    // show popup menu
    popupMenu.show(invoker, x, y);
  }

  /**
   * Show different contextual menu for server projects/local projects.
   */
  @Override
  protected void showFilePopupMenu(Component invoker, int x, int y) {
    // No menu appears when nothing is selected.
    if(manager.getSelectedFiles().length == 0) return;
    // Only the first selected file decides which menu is shown, even when several files are
    // selected.
    final MyProjectsFile selectedFile = (MyProjectsFile)manager.getSelectedFiles()[0];
    final JPopupMenu popupMenu;
    if (selectedFile.isExistingServerProject()) {
      popupMenu = createServerProjectMenu();
    } else {
      popupMenu = createLocalProjectMenu();
    }
    popupMenu.show(invoker, x, y);
  }

  private JPopupMenu createServerProjectMenu() {
    ActionMap am = manager.getManagerActionMap();
    JPopupMenu popupMenu = new JPopupMenu();

    popupMenu.add(new JMenuItem(am.get("openFile")));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("copy")));
    popupMenu.addSeparator();
    // Sharing is offered only when a repository is available and the license is not the standalone
    // type.
    if(isRepositoryAvailable() && !isStandalone()) {
      popupMenu.add(new JMenuItem(am.get("shareProjectAction")));
      popupMenu.addSeparator();
    }
    popupMenu.add(new JMenuItem(am.get("delete")));
    popupMenu.add(new JMenuItem(am.get("rename")));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("download")));
    popupMenu.addSeparator();
    // Label configuration appears only when team development is enabled.
    if (context.isTeamDevelopmentEnabled()) {
      popupMenu.add(new JMenuItem(am.get("labelConfigure")));
      popupMenu.addSeparator();
    }
    // The PSP data flow enable and disable actions are grouped in a submenu.
    JMenu pspDataFlowMenu = new JMenu(Messages.getString("menu.tools.psp.data.flow"));
    pspDataFlowMenu.add(new JMenuItem(am.get("enablePSPDataFLow")));
    pspDataFlowMenu.add(new JMenuItem(am.get("disablePSPDataFlow")));
    popupMenu.add(pspDataFlowMenu);
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("showProperties")));
    return popupMenu;
  }

  private JPopupMenu createLocalProjectMenu() {
    ActionMap am = manager.getManagerActionMap();
    JPopupMenu popupMenu = new JPopupMenu();
    // Projects not flagged as existing on the server offer only open and delete.
    popupMenu.add(new JMenuItem(am.get("openFile")));
    popupMenu.addSeparator();
    popupMenu.add(new JMenuItem(am.get("delete")));
    return popupMenu;
  }

  private JMenu createViewMenu() {
    ActionMap am = manager.getManagerActionMap();
    JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
    // The mnemonic is the first character of the localized string.
    viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0));
    viewMenu.add(new JMenuItem(am.get("changeToListView")));
    viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
    return viewMenu;
  }

  private boolean isStandalone() {
    int type = context.getLicensePackageType();
    // 2 is the standalone license package type
    return type == 2;
  }

  private boolean isRepositoryAvailable() {
    return context.isRepositoryAvailable();
  }
}
