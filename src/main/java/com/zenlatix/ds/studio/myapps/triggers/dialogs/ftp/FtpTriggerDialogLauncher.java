/*
 * Gives the generic trigger launcher a default name for new FTP triggers and the FTP wizard, built
 * empty for creation or bound to an existing Task for configuration; both factory methods delegate
 * to the wizard's static creators.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerDialogLauncher;

public class FtpTriggerDialogLauncher extends TriggerDialogLauncher {
  public FtpTriggerDialogLauncher( StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext ) {
    super( Messages.getString( "FtpTriggerCreationDialogLauncher.new.trigger.name" ), studioManager, launchManager, studioContext );
  }// FtpTriggerDialogLauncher()

  protected FtpTriggerWizardDialog createCreationDialog(){
    return FtpTriggerWizardDialog.createCreationDialog();
  }
  
  protected FtpTriggerWizardDialog createConfigDialog( final Task task ){
    return FtpTriggerWizardDialog.createConfigDialog( task );
  }
}
