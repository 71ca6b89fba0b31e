/*
 * Registers the server settings window as a launchable studio item with its title, large and small
 * icons, and a description. When the inherited single-window launcher asks for a frame, it builds
 * a new DSServerManager.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * DSServer관리자 실행기
 * 
 * 
 */
public class DSServerManagerLauncher extends SingleWindowLauncher {

  // ////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  // ////////////////////////////////////////////////////////////////////

  public DSServerManagerLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext studioContext) {
    super(Messages.getString("title.dsserver", LocalSystem.getProductionAbbreviation()), studioManager, launchManager, studioContext);

    setIcon(IconManager.getImage("icon.dsserver"));
    setSmallIcon(IconManager.getImage("icon.dsserver.small"));

    // The description uses the same product abbreviation that is inserted into the title.
    setLongDescription(Messages.getString("desc.dsserver", LocalSystem.getProductionAbbreviation()));
  }

  // ////////////////////////////////////////////////////////////////////
  //
  // Protected Methods
  //
  // ////////////////////////////////////////////////////////////////////

  @Override
  protected DataSpiderInternalFrame createInternalFrame() throws Exception {
    // Any exception thrown by the DSServerManager constructor propagates to the caller of
    // createInternalFrame.
    return new DSServerManager(getStudioManager(), getLaunchManager());
  }
}
