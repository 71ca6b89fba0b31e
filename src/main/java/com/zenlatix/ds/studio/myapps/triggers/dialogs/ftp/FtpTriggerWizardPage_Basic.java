/*
 * Builds the first page of the FTP trigger wizard: a validated trigger name, a combo box of FTP
 * users and an editable table of remote file paths. The constructor fetches the server's FTP user
 * names through FtpManager and puts an "any user" entry in front of them. initContentPane builds
 * the widgets, then hooks status monitoring and fills the combo box. statusChanged enables the
 * middle wizard button only when the name is valid and the table holds at least one row, with
 * every row valid. The wizard dialog reads the results back through the package-private getters
 * when it saves.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * FtpTriggerWizardPage_Basic is a basic wizard's page in the creation dialog of FTP Trigger. This page contains
 * trigger's name, the FTP user and the remote file paths.
 */
public class FtpTriggerWizardPage_Basic extends BasicWizardPage {

  private static final String KEY_FTP_USER = "FtpUser";

  private static final String LABEL_FTP_USER = Messages.getString( "FtpTriggerWizardPage_Basic.label.ftpuser" );

  private static final String LABEL_REMOTE_FILE_PATH = Messages.getString( "FtpTriggerWizardPage_Basic.label.filePath" );

  private final StudioService studioService;
  private final TriggerManager triggerManager;
  private final FtpManager ftpManager;

  private final Task task;
  private final FtpTrigger trigger;
  private final String loginUser;

  private Field triggerNameField;
  private TextFieldFieldEditor triggerNameEditor;
  private ListField ftpUserField;
  private ComboBoxFieldEditor ftpUserEditor;
  private RemoteFileTablePane remoteFileTablePane;
  private TriggerCommonComponents triggerCommon;

  private final String[] ftpAllUserNames;

  /**
   * Creates a new instance of FtpTriggerWizardPage_Basic.
   * 
   * @param services Services of the application.
   * @param task The instance of Task.
   * @param icon Icon of the wizard page.
   */
  public FtpTriggerWizardPage_Basic( Services services, Task task, Icon icon ) throws Exception {

    super( Messages.getString( "FtpTriggerWizardPage_Basic.label.wizard.basic.title" ),
        Messages.getString( "FtpTriggerWizardPage_Basic.label.wizard.basic.description" ), icon );

    this.task = task;
    // Kept so the table can be filled from the existing trigger's remote files; null in creation
    // mode.
    this.trigger = (task == null) ? null : (FtpTrigger)task.getTrigger();
    this.studioService = services.find( StudioService.class );
    this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
    this.triggerManager = studioService.getShell().getProxy( TriggerManager.class );
    this.ftpManager = studioService.getShell().getProxy( FtpManager.class );
    
    // the first entry stands for any FTP user
    String[] ftpUserNames = this.ftpManager.getAllUserNames();
    // One extra slot holds the "any user" display name at index 0, followed by the server's names
    // in order; for example, two names u1 and u2 give a three-entry array.
    this.ftpAllUserNames = new String[ftpUserNames.length+1];
    this.ftpAllUserNames[0] = FtpTrigger.getFtpUserAnyDisplayName();
    System.arraycopy(ftpUserNames, 0, ftpAllUserNames, 1, ftpUserNames.length);
  }// FtpTriggerWizardPage_Basic()

  /**
   * Runs the same check as every later status change, so the buttons start in a state that matches
   * the initial name and table contents.
   */
  protected void initButtons() {
    statusChanged();
  }// initButtons()

  public JComponent getDefaultFocusComponent() {
    // Selecting the whole suggested name lets the user replace it by typing.
    triggerNameEditor.selectAll();

    return triggerNameEditor;
  }// getDefaultFocusComponent()

  protected void initContentPane() {
    // createContent must run first because it creates the name field and the FTP user field that
    // the next two calls use.
    addComponent( createContent() );

    monitorStatusChangeEvent( triggerNameField );
    initFtpUser();
  }// initContentPane()

  protected void statusChanged() {
    // Only the middle button state depends on this page; the trigger name and the remote-file
    // table decide it.
    setButtonsEnabled( false, triggerNameField.getStatus() == Status.STATUS_OK
        && remoteFileTablePane.isValidFilePath(), false );
  }// statusChanged()

  /**
   * Gets input value in trigger name field as String object.
   * 
   * @return The String object.
   */
  String getTriggerName() {
    return triggerNameEditor.getText();
  }// getTriggerName()
  
  String getFtpUser() {
    // The combo box holds display names; toUserValue turns the chosen one back into the value
    // stored on the trigger, the reverse of the conversion in initFtpUser.
    String disp = ftpUserField.getSelectedItem().toString();
    return FtpTrigger.toUserValue(disp);
  }

  String[] getRemoteFiles() {
    TableModel model = remoteFileTablePane.getModel();
    // The model's getValueAt returns each field's string, so every row contributes one pattern
    // from column 0; an empty table gives an empty array.
    int rownum = model.getRowCount();

    String[] patterns = new String[rownum];
    for (int i = 0; i < rownum; i++) {
      patterns[i] = model.getValueAt( i, 0 ).toString();
    }

    return patterns;
  }// getRemoteFiles()

  private void initFtpUser(){
    ftpUserField.setItems( ftpAllUserNames );
    String value = null;
    // Reads the user from the task's trigger; in creation mode null is passed to
    // toUserDisplayName, and FtpTrigger decides which entry that selects.
    if (task != null) {
      FtpTrigger trigger = (FtpTrigger)task.getTrigger();
      value = trigger.getFtpUser();
    }
    
    value = FtpTrigger.toUserDisplayName(value);
    ftpUserField.setSelectedItem(value);
  }

  private JPanel createContent() {
    triggerCommon = new TriggerCommonComponents();
     FormPanel panel = new FormPanel();

    // Create trigger name.
    String name = "";
    if ( task != null ) {
      name = task.getTrigger().getTriggerName();
    } else {
      // For a new trigger, NamingManager builds the suggested name from the base name so it
      // differs from all existing task names; if fetching tasks or naming throws, the field starts
      // blank.
      try {
        String[] names = TriggerComponentsUtil.getTaskNames( triggerManager.getAllTasks() );
        NamingManager nameManager = new NamingManager( names );
        name = nameManager.newName( Messages.getString( "FtpTriggerWizardPage_Basic.new.trigger.name" ) );
      } catch ( Exception e ) {
      }
    }
    panel.append( triggerCommon.createTriggerNamePanel( name ) );
    triggerNameEditor = triggerCommon.getTriggerNameEditor();
    triggerNameField = triggerCommon.getTriggerNameField();
    
    // Validators come from a shared helper that is given the trigger manager and login user; each
    // one is attached to the name field so that its status feeds statusChanged.
    for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
      triggerNameField.addFieldValueValidator(validator);
    }
    
    panel.append( new JSeparator() );

    // Create basic panel.
    createBasicComponents( panel );

    return panel;
  }// createContent()

  /**
   * Creates the basic settings.
   * 
   * @param panel The panel to which the basic settings are added.
   */
  private void createBasicComponents( FormPanel panel ) {
    ftpUserField = new ListField( KEY_FTP_USER );
    ftpUserEditor = new ComboBoxFieldEditor( ftpUserField );
    remoteFileTablePane = new RemoteFileTablePane();
    
    panel.append( LABEL_FTP_USER + "(&P):", ftpUserEditor );
    panel.append( remoteFileTablePane );
    panel.append( createRemoteFileHelpMessagePane() );
  }// createBasicComponents()

  private MessagePane createRemoteFileHelpMessagePane(){
    MessagePane messagePane = 
      new MessagePane( MessagePane.TYPE_WORD_HELP, 
          Messages.getString( "FtpTriggerWizardPage_Basic.title.aboutFilePath" ), 
          Messages.getString( "FtpTriggerWizardPage_Basic.desc.aboutFilePath" ) );
    
    return messagePane;
  }
  
  private class RemoteFileTablePane extends TablePane {
    final static String REMOTE_FILE = "remoteFile";

    public RemoteFileTablePane() {
      super( Messages.getString( "FtpTriggerWizardPage_Basic.label.targetFile" ), true );
      // Cells hold StringField objects rather than strings; the model below unwraps them on read.
      setModel( new RemoteFileTableModel( createData(), new String[] { LABEL_REMOTE_FILE_PATH } ) );
    }

    boolean isValidFilePath() {
      RemoteFileTableModel model = ( ( RemoteFileTableModel ) getModel() );
      int rownum = model.getRowCount();
      // An empty table counts as invalid, so the middle button stays disabled until at least one
      // path exists.
      if ( rownum == 0 ) {
        return false;
      }

      for ( int i = 0; i < rownum; i++ ) {
        StringField field = model.getFieldAt( i, 0 );
        // A null cell, or any row whose status is not OK, makes the whole table invalid.
        if ( field == null || field.getStatus() != Status.STATUS_OK ) {
          return false;
        }
      }
      return true;
    }

    private StringField[][] createData() {
      // Creation mode starts with no rows.
      if ( trigger == null ) {
        return new StringField[0][0];
      }

      String[] patterns = trigger.getRemoteFiles();

      StringField[][] data = new StringField[patterns.length][1];
      for ( int i = 0, len = patterns.length; i < len; i++ ) {
        // Each loaded pattern gets its own validator and is monitored, so that its status changes
        // feed the page's checks.
        data[i][0] = new StringField( REMOTE_FILE, patterns[i] );
        data[i][0].addFieldValueValidator( new RemoteFileValidator() );
        monitorStatusChangeEvent( data[i][0] );
      }

      return data;
    }

    private class RemoteFileTableModel extends DefaultTableModel {
      public RemoteFileTableModel( StringField[][] data, String[] columnNames ) {
        super( data, columnNames );
      }

      /**
       * Unwraps the stored StringField so that renderers and getRemoteFiles see plain strings.
       */
      public Object getValueAt( int rowIndex, int columnIndex ) {
        StringField field = ( StringField ) super.getValueAt( rowIndex, columnIndex );

        return field.getValueAsString();
      }

      public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
        // A null value is stored as an empty string.
        String stringValue = ( aValue != null ) ? aValue.toString() : "";
        StringField field = getFieldAt( rowIndex, columnIndex );
        // The text is written into the cell's existing StringField, and that same field is stored
        // back, so the cell keeps its validator and status monitoring.
        field.setValueByString( stringValue );
        super.setValueAt( field, rowIndex, columnIndex );
      }

      public void addRow( Object[] rowData ) {
        StringField[] fields = new StringField[rowData.length];
        int i = 0;
        for ( Object field : rowData ) {
          String stringValue = ( field != null ) ? field.toString() : "";
          fields[i] = new StringField( RemoteFileTablePane.REMOTE_FILE, stringValue );
          fields[i].addFieldValueValidator( new RemoteFileValidator() );
          monitorStatusChangeEvent( fields[i] );
          // Status is computed at once from the initial value rather than waiting for the first
          // edit.
          fields[i].setStatus( fields[i].calculateStatus( fields[i].getValueAsString() ) );
          i++;
        }
        super.addRow( fields );
        // Adding a row disables the middle button, whatever the new row's status.
        setButtonsEnabled( false, false, false );
      }

      public void removeRow( int rowIndex ) {
        // Removal fires no field event, so the rule from statusChanged is repeated here: removing
        // the only bad row can re-enable the button, and removing the last row disables it.
        super.removeRow( rowIndex );
        setButtonsEnabled( false, triggerNameField.getStatus() == Status.STATUS_OK
            && RemoteFileTablePane.this.isValidFilePath(), false );
      }

      /**
       * Gives raw access to the stored StringField, used by isValidFilePath, setValueAt and
       * getCellEditor.
       */
      StringField getFieldAt( int rowIndex, int columnIndex ) {
        return ( StringField ) super.getValueAt( rowIndex, columnIndex );
      }
    }

    /**
     * A new editor is built for every edit and bound to that cell's StringField.
     */
    public TableCellEditor getCellEditor( int rowIndex, int colIndex ) {
      RemoteFileTableModel model = ( ( RemoteFileTableModel ) getModel() );
      StringField field = model.getFieldAt( rowIndex, colIndex );

      RemoteFileTableCellEditor editor = new RemoteFileTableCellEditor( field );

      return editor;
    }// getCellEditor()
  }

  private class RemoteFileValidator extends FieldValueValidator {
    public Status validate( Object value ) {
      // Checks run in order and stop at the first error: non-empty, then a leading slash, then
      // base validation. For example, data/in.csv fails the path check, while /data/in.csv reaches
      // the base validator.
      String strValue = value.toString();

      Status status = checkNotEmpty( strValue );
      if ( status != Status.STATUS_OK )
        return status;

      status = checkAbsolutePath( strValue );
      if ( status != Status.STATUS_OK )
        return status;

      return super.validate( value );
    }

    private Status checkNotEmpty( String value ) {
      if ( value == null || value.length() == 0 ) {
        return new Status( Status.ERROR, Messages
            .getString( "FtpTriggerWizardPage_Basic.error.message.filePath.empty" ) );
      }
      return Status.STATUS_OK;
    }

    private Status checkAbsolutePath( String value ) {
      // Only a leading "/" is required; the rest of the path is not checked here.
      if ( !value.startsWith( "/" ) ) {
        return new Status( Status.ERROR, Messages
            .getString( "FtpTriggerWizardPage_Basic.error.message.filePath.notAbsolute" ) );
      }
      return Status.STATUS_OK;
    }
  }
}
