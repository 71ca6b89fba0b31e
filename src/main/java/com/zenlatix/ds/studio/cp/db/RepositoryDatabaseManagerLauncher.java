/*
 * Registers the repository database tool with the studio as a single-window launcher, giving it
 * its title, icons and description, and builds the manager frame when asked. Frame creation looks
 * up the user, database, file and system managers as proxies from the context's shell. It then
 * passes whether the current user is root, read once at creation time.
 */
package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.SingleWindowLauncher;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class RepositoryDatabaseManagerLauncher extends SingleWindowLauncher {

  public RepositoryDatabaseManagerLauncher(StudioManager studioManager
      , LaunchManager launchManager, StudioContext context) {

    super(Messages.getString("title.repositorydatabase"),studioManager, launchManager, context);

    setIcon(IconManager.getRepositoryDatabaseIcon());
    setSmallIcon(IconManager.getRepositoryDatabaseSmallIcon());

    setLongDescription(Messages.getString("desc.repositorydatabase"));
  }

  /**
   * Any exception from the shell lookups or from the frame constructor propagates out of this
   * method, as its throws clause allows.
   */
  protected DataSpiderInternalFrame createInternalFrame() throws Exception {

    DataSpiderShell shell = getStudioContext().getShell();

    UserManager userManager = shell.getProxy(UserManager.class);
    boolean root = userManager.getUser().isRoot();
    DatabaseManager dbm = shell.getProxy(DatabaseManager.class);
    FileManager fileManager = shell.getProxy(FileManager.class);
    SystemManager systemManager = shell.getProxy(SystemManager.class);

    return new RepositoryDatabaseManager(getStudioManager(), getLaunchManager()
        , getStudioContext(), dbm, fileManager, systemManager, root);
  }
}
