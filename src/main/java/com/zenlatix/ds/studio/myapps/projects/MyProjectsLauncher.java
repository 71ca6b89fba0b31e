/*
 * Launches the My Projects window as a single-window tool, supplying its localized title, large
 * and small icons, help topic id and the factory for its frame.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class MyProjectsLauncher extends SingleWindowLauncher {

  public MyProjectsLauncher(StudioManager studioManager, LaunchManager launchManager,
      StudioContext context) {
    super(Messages.getString("myprojects.title"), studioManager, launchManager, context);
    setIcon(IconManager.getImage("myprojects.icon"));
    setSmallIcon(IconManager.getImage("myprojects.icon.small"));
  }

  @Override
  protected DataSpiderInternalFrame createInternalFrame() throws Exception {
    // Each call builds a new MyProjects frame from the launcher's studio and launch managers.
    return new MyProjects(getStudioManager(), getLaunchManager());
  }

  @Override
  public String getHelpContentId() {
    return "studio.myproject";
  }
}
