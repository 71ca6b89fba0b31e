/*
 * Builds a three-tab wizard page that shows a service file's general details, the script versions
 * reported for the service, and its owner, group and read/write permissions. The owner and group
 * combos and the permission table model all report edits to enableApplyButtonIfNeeded, which
 * compares the current widget values with the file, sets the chown, chgrp and chmod flags, and
 * enables or disables the apply button. Callers read those flags together with getOwnerUser,
 * getGroup and getPermission, and can call reinit to point the page at another file and clear the
 * flags. createWizardContent must run before those getters, because it creates the combos and the
 * permission model they read.
 */
package com.zenlatix.ds.studio.myapps.services.dialogs;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.FilePermission;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.version.VersionInfo;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.studio.StudioContext;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ServicePropertiesPage extends AbstractWizardPage {

  /**
   * Column spec shared by the general and security panels: right-aligned labels in column 1, a
   * gap, then four value columns with the last one growing, so xyw(3, row, 4) spans all value
   * columns.
   */
  private static final String columns = "right:pref, 5dlu, 45dlu, 45dlu, 45dlu, 45dlu:grow";

  private final UserManager userManager;
  private final StudioContext context;

  private JComboBox ownerCombo;
  private JComboBox groupCombo;
  private PermissionTable permissionTable;
  private PermissionTableModel permissionTableModel;

  /**
   * Stays null when the service was not found; the script tab then has no rows, so its selection
   * listener never looks anything up in it.
   */
  private final Map<String, VersionInfo> scriptInfoMap;
  /**
   * Replaced by reinit; enableApplyButtonIfNeeded compares the widgets against whichever file this
   * holds when an edit happens.
   */
  private DSFile file;
  /**
   * Login user cached by getLoginUser; it stays null while login is required.
   */
  private DSUser user;

  /**
   * Set by enableApplyButtonIfNeeded when the matching widget differs from the file, and cleared
   * by reinit.
   */
  private boolean chown = false;
  private boolean chgrp = false;
  private boolean chmod = false;

  /**
   * Script infos are fetched once, here; a ServiceNotFoundException leaves the map null instead of
   * failing construction.
   */
  ServicePropertiesPage(StudioContext context, String serviceName, DSFile file, ScriptRunnerContainer scriptRunnerContainer, UserManager userManager) {
    super("");
    Assert.notNull(context, "StudioContext");
    Assert.notNull(file, "DSFile");
    Assert.notNull(userManager, "UserManager");

    this.context = context;

    Map<String, VersionInfo> scriptInfoMap;
    try {
      scriptInfoMap = scriptRunnerContainer.getScriptInfos(serviceName);
    } catch (ServiceNotFoundException e) {
      scriptInfoMap = null;
    }
    this.scriptInfoMap = scriptInfoMap;

    this.file = file;
    this.userManager = userManager;

  }

  /**
   * Create the main panel with the general, script info and security tabs
   */
  public JComponent createWizardContent() {
    // JTabbedPane.add(Component) takes each tab title from the component name, which is why every
    // panel builder calls setName before returning.
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.add(createGeneralPanel());
    tabbedPane.add(createScriptInfoPanel());
    tabbedPane.add(createSecurityPanel());

    JPanel panel = new JPanel();
    // A 1x1 grid makes the tabbed pane fill the whole page inside the 5-pixel margin.
    panel.setLayout(new GridLayout(1, 1));
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.add(tabbedPane);
    return panel;
  }

  private Component createGeneralPanel() {
    // Six content rows, each followed by a 3dlu gap, so content sits on odd rows 1 to 11: name,
    // separator, location, size, created and modified.
    String rows = "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu";
    FormLayout layout = new FormLayout(columns, rows);
    JLabel iconLabel = new JLabel(getFileIcon());
    iconLabel.setName("ServicePropertiesPage.JLabel.iconLabel");

    // labels
    String general = Messages.getString("dialog.separator.general");
    String location = Messages.getString("dialog.label.location");
    String size = Messages.getString("dialog.label.size");
    String created = Messages.getString("dialog.label.created");
    String modified = Messages.getString("dialog.label.modified");

    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    builder.add(iconLabel, cc.xy(1, 1));
    builder.addLabel(getFileName(), cc.xyw(3, 1, 4)).setName(
        "ServicePropertiesPage.JLabel.fileName");

    // The separator has no text; the general heading is used only as the panel name, which becomes
    // the tab title.
    builder.addSeparator("", cc.xyw(1, 3, 6));
    builder.addLabel(location, cc.xy(1, 5));
    builder.addLabel(getParentDirectoryPath(), cc.xyw(3, 5, 4)).setName(
        "ServicePropertiesPage.JLabel.location");

    builder.addLabel(size, cc.xy(1, 7));
    builder.addLabel(getFileSizeString(), cc.xyw(3, 7, 4)).setName(
        "ServicePropertiesPage.JLabel.fileSize");

    builder.addLabel(created, cc.xy(1, 9));
    builder.addLabel(getCreatedString(), cc.xyw(3, 9, 4)).setName(
        "ServicePropertiesPage.JLabel.created");

    builder.addLabel(modified, cc.xy(1, 11));
    builder.addLabel(getModifiedString(), cc.xyw(3, 11, 4)).setName(
        "ServicePropertiesPage.JLabel.modified");

    JPanel panel = builder.getPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.setName(general);
    return panel;
  }

  private Component createScriptInfoPanel() {
    final JTextArea scriptDetail = new JTextArea();
    scriptDetail.setRows(5);
    scriptDetail.setEditable(false);

    // Starts with zero rows and a single column; each script name is then appended as one row.
    DefaultTableModel scriptListTableModel = new DefaultTableModel(new String[0][1], new String[] {
        Messages.getString("ServicePropertiesPage.Label.Script") });

    // the map is null when the service could not be found
    if (scriptInfoMap != null) {
      // Rows follow the map's key iteration order.
      for (String script : scriptInfoMap.keySet()) {
        scriptListTableModel.addRow(new String[] { script });
      }
    }

    // The anonymous subclass makes every cell read-only, so clicks only select.
    final JTable serverScriptList = new JTable(scriptListTableModel) {
      public boolean isCellEditable(int i, int j) {
        return false;
      }
    };

    serverScriptList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent listselectionevent) {
        // Skips intermediate events while the selection is still moving, so the details are
        // rebuilt once per change.
        if (listselectionevent.getValueIsAdjusting()) {
          return;
        }

        // The name in column 0 is the key back into scriptInfoMap.
        String selectScript = (String) serverScriptList.getValueAt(serverScriptList.getSelectedRow(), 0);
        VersionInfo version = scriptInfoMap.get(selectScript);

        StringBuilder builder = new StringBuilder();
        // Lines appended before a failure are kept. For example, if the map has no version for the
        // name, the name line is already in the builder and the failure text follows it.
        try {
          builder.append(Messages.getString("ServicePropertiesPage.Label.ScriptName") + selectScript + "\n");
          builder.append(Messages.getString("ServicePropertiesPage.Label.Version") + version.getVersion() + "\n");
          // The modified value is treated as epoch milliseconds and shown to the second.
          builder.append(Messages.getString("ServicePropertiesPage.Label.LastUpdate")
              + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(version.getModified())) + "\n");
        } catch (Exception e) {
          builder.append(Messages.getString("ServicePropertiesPage.ScriptInfo.Failure"));
        }

        scriptDetail.setText(builder.toString());
      }
    });

    // Single selection means getSelectedRow names the only chosen script.
    serverScriptList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane serverScriptListPane = new JScrollPane(serverScriptList);
    serverScriptListPane.setPreferredSize(new Dimension(200, 150));

    FormPanel panel = new FormPanel();
    panel.appendWithTopLabel(Messages.getString("ServicePropertiesPage.Label.ScriptList"),
        serverScriptListPane);
    panel.appendWithTopLabel(Messages.getString("ServicePropertiesPage.Label.ScriptDetail"),
        new JScrollPane(scriptDetail));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.setName(Messages.getString("ServicePropertiesPage.Label.ScriptList"));
    return panel;
  }

  private Component createSecurityPanel() {
    // Owner, group and permissions sit on rows 1, 3 and 5; row 7 is top-aligned for the optional
    // no-repository message.
    String rows = "pref, 3dlu, pref, 3dlu, pref, 3dlu, top:pref, pref, pref, pref, 5dlu, pref";

    // These assignments fill the fields that the getters and enableApplyButtonIfNeeded read.
    ownerCombo = createOwnerComboBox();
    ownerCombo.setName("ServicePropertiesPage.ownerCombo");
    groupCombo = createGroupComboBox();
    groupCombo.setName("ServicePropertiesPage.groupCombo");
    // The model reads the file's mode once, when it is constructed.
    permissionTableModel = new PermissionTableModel();
    permissionTable = createPermissionTable(permissionTableModel);
    permissionTable.setName("ServicePropertiesPage.permissionTable");

    // labels
    String security = Messages.getString("dialog.separator.security");
    String owner = Messages.getString("dialog.label.owner");
    String group = Messages.getString("dialog.label.group");
    String permissions = Messages.getString("dialog.label.permissions");
    String noRepositoryAvailable = Messages.getString("dialog.label.no.repository.available");

    FormLayout layout = new FormLayout(columns, rows);
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    builder.addLabel(owner, cc.xy(1, 1));
    builder.add(ownerCombo, cc.xyw(3, 1, 2));
    builder.addLabel(group, cc.xy(1, 3));
    builder.add(groupCombo, cc.xyw(3, 3, 2));
    builder.addLabel(permissions, cc.xy(1, 5));
    builder.add(new JScrollPane(permissionTable), cc.xyw(3, 5, 4));
    // When the repository is unavailable, the combos and permission table are also locked, and
    // this line explains why.
    if (!isRepositoryAvailable()) {
      builder.addLabel(noRepositoryAvailable, cc.xyw(1, 7, 6));
    }

    JPanel panel = builder.getPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.setName(security);
    return panel;
  }

  /**
   * Called by the wizard framework to set initial button states.
   */
  public void setupWizardButtons() {
    // the apply button starts out disabled
    fireButtonEvent(7002, "APPLY");
  }

  public boolean showBannerPane() {
    return false;
  }

  /**
   * Reflects the last comparison made by enableApplyButtonIfNeeded; false before any edit and
   * after reinit.
   */
  boolean needsChown() {
    return chown;
  }

  String getOwnerUser() {
    return (String) ownerCombo.getSelectedItem();
  }

  boolean needsChgrp() {
    return chgrp;
  }

  String getGroup() {
    return (String) groupCombo.getSelectedItem();
  }

  boolean needsChmod() {
    return chmod;
  }

  /**
   * Delegates to the model, which rebuilds a mode value from its checkbox state plus the execute
   * bits kept from the file.
   */
  int getPermission() {
    return permissionTableModel.getPermission();
  }

  DSFile getFile() {
    return this.file;
  }

  /**
   * Only the file and the flags change here; the labels, combos and table keep the values they
   * were built with. Apply is disabled until the next edit.
   */
  void reinit(DSFile file) {
    this.file = file;

    fireButtonEvent(7002, "APPLY");
    chown = false;
    chgrp = false;
    chmod = false;
  }

  private void enableApplyButtonIfNeeded() {
    // Compares the file's owner and group by equals. For example, if the file owner is "a" and the
    // combo now shows "b", chown becomes true and apply is enabled.
    chown = !file.getOwner().equals(getOwnerUser());
    chgrp = !file.getGroup().equals(getGroup());
    // getPermission keeps the execute bits read from the file, so only a changed box enables apply.
    chmod = file.getMode() != getPermission();

    // 7001 enables the apply button, 7002 disables it
    if (chown || chgrp || chmod) {
      fireButtonEvent(7001, "APPLY");
    } else {
      fireButtonEvent(7002, "APPLY");
    }
  }

  private Icon getFileIcon() {
    return context.getStudioResources().getServiceIcon();
  }

  private String getFileName() {
    return file.getName();
  }

  private String getParentDirectoryPath() {
    // A file with no parent path shows an empty location instead of failing.
    FilePath parentFilePath = file.getAbsoluteFilePath().getParentPath();
    return (parentFilePath == null) ? "" : parentFilePath.toString();
  }


  private String getFileSizeString() {
    String unit = Messages.getString("dialog.label.size.unit");
    // Uses the default locale's grouping, then appends the unit with no space; in a US locale,
    // 1234567 becomes "1,234,567" followed by the unit.
    return NumberFormat.getInstance().format(file.getSize())+ unit;
  }

  /**
   * Shared by the created and modified labels; minute precision, unlike the seconds shown in the
   * script details.
   */
  DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", this.getLocale());

  private String getCreatedString() {
    long created = file.getCreated();
    // A zero timestamp is treated as unknown and shown blank.
    return (created == 0) ? "" : df.format(new Date(created));
  }

  private String getModifiedString() {
    long modified = file.getModified();
    return (modified == 0) ? "" : df.format(new Date(modified));
  }

  private JComboBox createOwnerComboBox() {
    String owner = file.getOwner();
    String[] users = null;
    try {
      // On any failure the list falls back to the current owner alone, so the combo still shows
      // and selects it.
      users = userManager.selectUsers();
    } catch (Exception e) {
      Res.studio().finfo("user list cannot be retrieved.", e);
      users = new String[] { owner };
    }

    JComboBox combo = new JComboBox(users);
    combo.setSelectedItem(owner);
    // Only the administrator can change.
    combo.setEnabled(isRoot() && isRepositoryAvailable());

    // The listener is added after the initial selection, so building the combo does not call
    // enableApplyButtonIfNeeded while the combo and model fields are still unset.
    combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        enableApplyButtonIfNeeded();
      }
    });

    return combo;
  }

  private JComboBox createGroupComboBox() {
    String group = file.getGroup();
    String[] groups = null;
    try {
      // Root sees every group; other users see only their own groups. With no login user, the null
      // from getLoginUser causes an exception that is caught below, so the list falls back to the
      // file's group.
      if (isRoot()) {
        groups = userManager.selectGroups();
      } else {
        groups = getLoginUser().getGroups();
      }
    } catch (Exception e) {
      Res.studio().finfo("group list cannot be retrieved.", e);
      groups = new String[] { group };
    }

    JComboBox combo = new JComboBox(groups);
    combo.setSelectedItem(group);
    // A non-editable JComboBox ignores selection of an item that is not in its list. The file's
    // group is therefore inserted first, so the combo starts equal to the file. For example, a
    // user in groups x and y viewing a file of group z gets the list z, x, y.
    if (!group.equals(combo.getSelectedItem())) {
      combo.insertItemAt(group, 0);
      combo.setSelectedItem(group);
    }
    // The owner and the administrator can change.
    combo.setEnabled((isOwner() || isRoot()) && isRepositoryAvailable());

    combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        enableApplyButtonIfNeeded();
      }
    });

    return combo;
  }



  private boolean isOwner() {
    String owner = file.getOwner();
    DSUser loginUser = getLoginUser();

    // Compares the login user with the owner name; false when no user is logged in.
    return loginUser != null && loginUser.isSameUser(owner);
  }

  private boolean isRoot() {
    DSUser loginUser = getLoginUser();
    return loginUser != null && loginUser.isRoot();
  }

  /**
   * The user is looked up once and cached; if login is required the field stays null, and isOwner
   * and isRoot then return false.
   */
  private DSUser getLoginUser() {
    if (user == null) {
      try {
        user = userManager.getUser();
      } catch (LoginIsRequiredException e) {
        // in this case, getLoginUser returns user = null.
      }
    }

    return user;
  }

  /**
   * Editability is recomputed on every call from the login user and repository state, not fixed
   * when the table is built.
   */
  private class PermissionTable extends JTable {
    public boolean isCellEditable(int row, int column) {
      if ((isOwner() || isRoot()) && isRepositoryAvailable()) {
        // The grantee column is never editable; the read and write columns are editable only for
        // the owner or root while the repository is available.
        return column == INDEX_GRANTEE_COL ? false : true;
      }
      return false;
    }

    public Class getColumnClass(int column) {
      // Declaring Boolean makes JTable use its checkbox renderer and editor for the read and write
      // columns.
      return column == INDEX_GRANTEE_COL ? String.class : Boolean.class;
    }

    /**
     * Returning false stops clicks from highlighting whole rows.
     */
    public boolean getRowSelectionAllowed() {
      return false;
    }

    public Dimension getPreferredScrollableViewportSize() {
      // Sizes the viewport to the whole table, so the scroll pane shows all three rows without
      // scrolling.
      return getPreferredSize();
    }
  }

  private class PermissionTableModel extends AbstractTableModel {
    /**
     * Rows are owner, group and others; inner indexes 0, 1 and 2 are read, write and execute.
     * Table column c maps to index c - 1, so execute is never shown but is kept so that
     * getPermission preserves it.
     */
    private Boolean[][] permissionData;

    private PermissionTableModel() {
      initPermissionData();
    }

    public int getColumnCount() {
      // Three columns, from the static columnNames: grantee, read and write.
      return columnNames.length;
    }

    public int getRowCount() {
      return grantees.length;
    }

    /**
     * The grantee case falls through to the read and write cases: a row outside 0..2 drops out of
     * the switch to the exception, and so does any column past the write column, which covers the
     * execute flags kept in permissionData[row][2].
     */
    public Object getValueAt(int row, int col) {
      file.getMode();

      switch (col) {
      case INDEX_GRANTEE_COL:
        if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
          return grantees[row];
        }
      case INDEX_READ_COL:
      case INDEX_WRITE_COL:
        if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
          // Column 1 (read) maps to index 0 and column 2 (write) to index 1.
          return permissionData[row][col - 1];
        }
      }
      throw new IllegalArgumentException("unknown row/col index: row=" + row + ", col=" + col);
    }

    public void setValueAt(Object newValue, int row, int col) {
      if ((col >= INDEX_READ_COL || col <= INDEX_WRITE_COL) && row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
        // Stores the toggled checkbox, then recomputes the flags, so the apply button follows each
        // click immediately.
        permissionData[row][col - 1] = (Boolean) newValue;
        enableApplyButtonIfNeeded();
      }
    }

    private void initPermissionData() {
      // Decodes the file mode into per-grantee booleans using the FilePermission helpers.
      int mode = file.getMode();

      permissionData = new Boolean[][] {
	      {FilePermission.userCanRead(mode), FilePermission.userCanWrite(mode),
	          FilePermission.userCanExecute(mode)},
	      {FilePermission.groupCanRead(mode), FilePermission.groupCanWrite(mode),
	          FilePermission.groupCanExecute(mode)},
	      {FilePermission.othersCanRead(mode), FilePermission.othersCanWrite(mode),
	          FilePermission.othersCanExecute(mode)}};
    }

    /**
     * Sums the read, write and execute bits of the three rows into a mode value. For example,
     * owner read and write, group read, others read gives 256 + 128 + 32 + 4 =
     * 420.
     */
    private int getPermission() {
      return getOwnerPermission() + getGroupPermission() + getOthersPermission();
    }

    private int getOwnerPermission() {
      int permission = 0;

      Boolean[] ownerPermissions = permissionData[INDEX_OWNER_ROW];
      if (ownerPermissions[0]) {
        // 256, 128 and 64 are octal 0400, 0200 and 0100: the owner read, write and execute bits.
        permission += 256;
      }
      if (ownerPermissions[1]) {
        permission += 128;
      }
      if (ownerPermissions[2]) {
        permission += 64;
      }

      return permission;
    }

    private int getGroupPermission() {
      int permission = 0;

      Boolean[] groupPermissions = permissionData[INDEX_GROUP_ROW];

      if (groupPermissions[0]) {
        // 32, 16 and 8 are octal 040, 020 and 010: the group read, write and execute bits.
        permission += 32;
      }
      if (groupPermissions[1]) {
        permission += 16;
      }
      if (groupPermissions[2]) {
        permission += 8;
      }

      return permission;
    }

    private int getOthersPermission() {
      int permission = 0;

      Boolean[] othersPermissions = permissionData[INDEX_OTHERS_ROW];

      if (othersPermissions[0]) {
        // 4, 2 and 1 are the others read, write and execute bits.
        permission += 4;
      }
      if (othersPermissions[1]) {
        permission += 2;
      }
      if (othersPermissions[2]) {
        permission += 1;
      }

      return permission;
    }
  }

  /**
   * Wraps the renderer it is given and passes every argument through unchanged;
   * createPermissionTableColumnModel gives it the header's default renderer, so grantee names are
   * drawn by it.
   */
  private class GranteeColumnCellRenderer implements TableCellRenderer {
    private final TableCellRenderer realRenderer;

    private GranteeColumnCellRenderer(TableCellRenderer realRenderer) {
      this.realRenderer = realRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
      return realRenderer.getTableCellRendererComponent(table, value, isSelected,
          hasFocus, row, col);
    }
  }

  /**
   * Filled in the static block; its length of three sets the model's column count.
   */
  private static final String[] columnNames;
  /**
   * Row and column indexes shared by the model, the table and the column model; rows line up with
   * permissionData rows.
   */
  private static final int INDEX_OWNER_ROW = 0;
  private static final int INDEX_GROUP_ROW = 1;
  private static final int INDEX_OTHERS_ROW = 2;
  private static final int INDEX_GRANTEE_COL = 0;
  private static final int INDEX_READ_COL = 1;
  private static final int INDEX_WRITE_COL = 2;
  /**
   * Row labels filled in the static block; its length of three sets the model's row count.
   */
  private static final String[] grantees;

  private PermissionTable createPermissionTable(PermissionTableModel model) {
    PermissionTable table = new PermissionTable();
    table.setModel(model);
    // Replaces the auto-created columns, so only the grantee, read and write columns map onto
    // model indexes 0 to 2.
    table.setColumnModel(createPermissionTableColumnModel(table));
    table.setRowHeight(20);
    // PermissionTable compares view column indexes with the model constants in isCellEditable and
    // getColumnClass, and these match only while columns stay in place.
    table.getTableHeader().setReorderingAllowed(false);

    return table;
  }

  private TableColumnModel createPermissionTableColumnModel(JTable table) {
    TableColumn granteeCol = new TableColumn(INDEX_GRANTEE_COL);
    granteeCol.setHeaderValue(columnNames[INDEX_GRANTEE_COL]);
    // The header's default renderer is captured here, when the column is built.
    granteeCol.setCellRenderer(new GranteeColumnCellRenderer(table.getTableHeader()
        .getDefaultRenderer()));
    TableColumn readCol = new TableColumn(INDEX_READ_COL);
    readCol.setHeaderValue(columnNames[INDEX_READ_COL]);
    TableColumn writeCol = new TableColumn(INDEX_WRITE_COL);
    writeCol.setHeaderValue(columnNames[INDEX_WRITE_COL]);

    DefaultTableColumnModel colModel = new DefaultTableColumnModel();
    colModel.addColumn(granteeCol);
    colModel.addColumn(readCol);
    colModel.addColumn(writeCol);

    return colModel;
  }

  static {
    // Runs once when the class loads, so the table labels come from the messages available then.
    columnNames = new String[] { Messages.getString("dialog.table.column.grantees"),
        Messages.getString("dialog.table.column.read"),
        Messages.getString("dialog.table.column.write") };
    grantees = new String[] { Messages.getString("dialog.table.grantees.owner"),
        Messages.getString("dialog.table.grantees.group"),
        Messages.getString("dialog.table.grantees.others") };
  }

  private boolean isRepositoryAvailable() {
    // License package type 2 makes the repository count as unavailable regardless of what the
    // context reports. A false result locks the combos and table and shows the no-repository
    // message.
    int licenseType = context.getLicensePackageType(); 
    return licenseType != 2 && context.isRepositoryAvailable();
  }
}
