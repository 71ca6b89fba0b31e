/*
 * One-page wizard that defines a new pool from a DuplicatePage. setupPageList installs the page,
 * and createFinishAction supplies the OK button's action. That action runs duplicateGDR, which
 * reads the edited configuration and the owner, group and mode from the page, then asks the
 * controller to define the pool under the chosen type. On success the frame is disposed and
 * SUCCEEDED_OPTION is set; on failure an error dialog is shown and the wizard stays open.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.jidesoft.dialog.PageList;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DuplicateWizard extends ConfigWizard
{
  private final DuplicatePage configPage;

  DuplicateWizard(DataSpiderInternalFrame owner, GlobalDataResourceController gdrController,
                  UserManager userManager, GlobalDataResourceType globalDataResourceType,
                  PoolInfo poolInfo, Services services)
  {
    super(owner, gdrController, userManager, services);

    setName("DuplicateWizard");

    // The page receives getController() from the base wizard, the same controller duplicateGDR
    // later uses to define the pool.
    this.configPage = new DuplicatePage(getController(), userManager, globalDataResourceType, poolInfo, services);

    setContentSize(new Dimension(500, 510));
  }

  protected String getWizardTitle()
  {
    return Messages.getString("duplicate.gdr.title");
  }

  protected void setupPageList()
  {
    PageList model = new PageList();
    model.append(this.configPage);

    setPageList(model);
  }

  protected AbstractAction createFinishAction()
  {
    return new DuplicateAction();
  }

  private void duplicateGDR()
  {
    try
    {
      // The configuration comes from the form; the page's owner, group and mode are then copied
      // onto it before the pool is defined.
      PoolConf newPoolConf = this.configPage.getPoolConf();
      newPoolConf.setOwner(this.configPage.getResourceOwner());
      newPoolConf.setGroup(this.configPage.getGroup());
      newPoolConf.setMode(this.configPage.getMode());
      String newType = this.configPage.getType();

      getController().definePool(newPoolConf, newType);
    }
    catch (Exception e)
    {
      // Returning here skips dispose and setReturnValue, leaving the user on the page to correct
      // the input.
      new ErrorDialog(getFrame(), Messages.getString("error.dialog.title"),
        Messages.getString("error.dialog.msg.update.pool"), e, true).setVisible(true);

      return;
    }

    // SUCCEEDED_OPTION is set only after the new pool has been defined.
    getFrame().dispose();
    setReturnValue(SUCCEEDED_OPTION);
  }

  /**
   * Finish action labelled with the standard OK text; its private constructor limits creation to
   * createFinishAction.
   */
  protected class DuplicateAction extends AbstractAction
  {
    private DuplicateAction()
    {
      super(SwingResources.OK_BUTTON_TEXT);
    }

    public void actionPerformed(ActionEvent event)
    {
      DuplicateWizard.this.duplicateGDR();
    }
  }
}
