/*
 * Gives the My Apps task panel a description text for each project file.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsManager;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;

class MyProjectsTaskPanel extends MyAppsTaskPanel {
  MyProjectsTaskPanel(StudioContext context, MyAppsManager manager) throws Exception {
    super(context, manager);
  }

  @Override
  protected String getFileDescription(MyAppsFile file) {
    MyProjectsFile myProjectsFile = (MyProjectsFile) file;
    String repositoryPath = myProjectsFile.getRepositoryPath();
    // getRepositoryPath returns the ProjectInfo path whenever a ProjectInfo exists, so the project
    // text is chosen only when that info and its path are both non-null; otherwise the system text
    // is used.
    if (repositoryPath != null && myProjectsFile.getProjectInfo() != null) {
      return Messages.getString("file.description.project");
    }
    return Messages.getString("file.description.system");
  }
}
