/*
 * Runs a three-page wizard that creates or edits an FTP-triggered task. init looks up the trigger
 * module metadata through the shell's TriggerManager proxy to get icons, then appends the basic
 * page, the script execution page and the execution option page. finish asks for confirmation and
 * warns if both the FTP and SFTP servers are stopped. It then gathers values from all three pages
 * and either adds a new Task or updates the bound one through TriggerManager. The task field is
 * null in creation mode, and that decides which branch finish takes.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.SftpManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * This dialog is used to create and modify FTP Trigger.
 */
public class FtpTriggerWizardDialog extends BasicWizardDialogPane {

  /**
   * Key used to look up the trigger module metadata in init, and the module name given to each new
   * Task in finish.
   */
  public static final String MODULE_NAME = "ftp_trigger";

  private final Task task;

  private FtpTriggerWizardPage_Basic basicPage;
  private ScriptExecutionConfigPage execPage;
  private ScriptExecutionOptionConfigPage execOptionPage;

  /**
   * Private so callers go through the two factories; a null task means creation mode, and a
   * non-null one is edited in place.
   */
  private FtpTriggerWizardDialog( Task task ) {

    super( Messages.getString( "FtpTriggerWizardDialog.label.trigger" ) );

    this.task = task;
  }

  public static FtpTriggerWizardDialog createCreationDialog() {
    return new FtpTriggerWizardDialog(null);
  }
  
  public static FtpTriggerWizardDialog createConfigDialog( final Task task ) {
    return new FtpTriggerWizardDialog(task);
  }

  protected boolean init( BasicPageList list ) {
    try {
      setName("FtpTriggerWizardDialog");

      // get common objects
      StudioService desktopService = getServices().find( StudioService.class );
      StudioContext studioContext = desktopService.getStudioContext();
      DataSpiderShell shell = studioContext.getShell();
      TriggerManager triggerManager = shell.getProxy( TriggerManager.class );

      // get trigger's info
      TriggerModuleInfo triggerInfo = triggerManager.getMetaData( MODULE_NAME ).getModuleInfo();
      // The module info supplies raw image bytes; the large icon goes to each page header and the
      // small one to the dialog frame.
      Icon largeIcon = ImageIconUtil.createImageIcon( new ByteArrayInputStream( triggerInfo.getIcon() ) );
      Icon smallIcon = ImageIconUtil.createImageIcon( new ByteArrayInputStream( triggerInfo.getSmallIcon() ) );

      // set dialog icon
      setIcon( smallIcon );

      // create pages
      basicPage = new FtpTriggerWizardPage_Basic( getServices(), task, largeIcon );
      execPage = new ScriptExecutionConfigPage( getServices(), task, triggerInfo, largeIcon );
      execOptionPage = new ScriptExecutionOptionConfigPage( getServices(), task, largeIcon );

      // add pages
      list.append( basicPage );
      // Pages are appended in this order, so the basic page comes first and the option page last.
      list.append( execPage );
      list.append( execOptionPage );

      return true;
    } catch ( Exception e ) {
      // Any failure while looking up services or metadata or building the pages is reported here,
      // and returning false tells the wizard framework that initialization did not succeed.
      ErrorDialogUtil.showDialog( this, Messages.getString( "FtpTriggerWizardDialog.error.initializing.dialog.title" ),
          Messages.getString( "FtpTriggerWizardDialog.error.initializing.dialog.description" ), e );

      return false;
    }

  }// init()

  protected boolean finish() {
    try {
      StudioService studioService = getServices().find( StudioService.class );
      TriggerManager triggerManager = studioService.getShell().getProxy( TriggerManager.class );
      FtpManager ftpManager = studioService.getShell().getProxy( FtpManager.class );
      SftpManager sftpManager = studioService.getShell().getProxy( SftpManager.class );

      // the answer decides whether the task is enabled
      int result = studioService.showConfirmationDialog( Messages.getString( "FtpTriggerWizardDialog.label.confirm.dialog.title" ),
          Messages.getString( "FtpTriggerWizardDialog.label.confirm.dialog.description" ) );
      
      // The warning only informs and does not stop the save. It appears after the confirmation and
      // only when both the FTP and the SFTP manager report stopped; if either one is running,
      // nothing is shown.
      if ( ftpManager.isStopped() && sftpManager.isStopped() ) {
        showFtpServerStoppedWarningDialog( studioService );
      }
      
      // Values are read from the pages before branching so that the creation and update paths
      // apply the same settings.
      String taskOwner = execPage.getTriggerOwner();      
      String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
      String executionType = execOptionPage.getType();
      boolean isServerSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
      boolean logEnabled = execOptionPage.isXmlLogEnabled();
      String logLevel = execOptionPage.getLogLevel();

      if ( task == null ) {
        FtpTrigger trigger = new FtpTrigger();
        setTriggerParams( trigger );

        // For a new task the project and script names go into the constructor, while the update
        // path sets them through setters on the existing task.
        Task newTask = new Task( MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), trigger );
        newTask.setType( executionType );
        newTask.setTypeSwitchEnabled( isServerSwitchEnabled );
        newTask.setXMLLogEnabled( logEnabled );
        newTask.setLogLevel( logLevel );

        // A Yes answer enables the task; any other answer saves it disabled.
        newTask.setEnabled( result == JOptionPane.YES_OPTION );
        newTask.setOwner( taskOwner );
        // Only a new task records its creator; the update path records the modifier and a
        // modification time instead.
        newTask.setCreator( loginUser );
        
        triggerManager.addTask( newTask );
      } else {
        // Editing changes the task passed to the factory and its existing trigger object, then
        // sends that same task to updateTask.
        FtpTrigger trigger = ( FtpTrigger ) task.getTrigger();
        setTriggerParams( trigger );

        task.setProjectName( execPage.getProjectName() );
        task.setScriptName( execPage.getScriptName() );
        task.setType( executionType );
        task.setTypeSwitchEnabled( isServerSwitchEnabled );
        task.setXMLLogEnabled( logEnabled );
        task.setLogLevel( logLevel );
        task.setOwner( taskOwner );
        task.setModified( System.currentTimeMillis() );
        task.setModifier( loginUser );
        // As with a new task, the edited task is enabled only on a Yes answer, so re-saving a task
        // and answering otherwise leaves it disabled.
        task.setEnabled( result == JOptionPane.YES_OPTION );
        triggerManager.updateTask( task );
      } 

    } catch ( Exception e ) {
      // The exception message is inserted into the description text, and the exception itself is
      // handed to the error dialog.
      ErrorDialogUtil.showDialog( this, Messages.getString( "FtpTriggerWizardDialog.error.save.dialog.title" ),
          Messages.getString( "FtpTriggerWizardDialog.error.save.dialog.description", e.getMessage() ), e );

      // Returns false after an error, so the wizard stays open; the error dialog reports the
      // failure.
      return false;
    }

    return true;
  }

  /**
   * Both branches of finish share this method; it overwrites the trigger's name, arguments,
   * outputs, run-as credentials, FTP user and remote file patterns with the current page values.
   */
  private void setTriggerParams( FtpTrigger trigger ) {
    trigger.setTriggerName( basicPage.getTriggerName() );
    trigger.setOutput( execPage.getOutArguments() );
    trigger.setArgs( execPage.getArguments() );
    trigger.setUser( execPage.getUserName() );
    trigger.setPassword( execPage.getPassword() );

    trigger.setFtpUser( basicPage.getFtpUser() );
    trigger.setRemoteFiles( basicPage.getRemoteFiles() );
  }

  private void showFtpServerStoppedWarningDialog( StudioService studioService ) {

    // The warning is parented to whichever internal frame is currently active.
    DataSpiderInternalFrame childFrame = studioService.getCurrentInternalFrame();
    FtpServerStoppedWarningDialog dialog = new FtpServerStoppedWarningDialog( studioService, childFrame );
    studioService.showInternalDialog( dialog, 1 );
  }// showFtpServerStoppedWarningDialog()
}
