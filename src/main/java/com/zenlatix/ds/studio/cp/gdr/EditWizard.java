/*
 * One-page wizard that applies edits to a global data resource. The finish action calls updateGDR,
 * which compares the page's values with the originals. When anything changed, it checks read and
 * write access for a "default" resource and warns about link disconnection on a rename. It then
 * undefines the old pool and defines the new one, restoring the old pool if the new definition
 * fails, and a renamed "default" resource also renames every other-type resource that shares its
 * old name. On success the frame is disposed with SUCCEEDED_OPTION; on failure an error dialog is
 * shown and the wizard stays open.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.comp.LinkDisconnectionWarningDialog;
import com.jidesoft.dialog.PageList;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditWizard extends ConfigWizard
{
  private final StudioManager studioManager;
  private final LaunchManager launchManager;
  private final EditPage      editPage;

  EditWizard(StudioManager studioManager, LaunchManager launchManager,
             DataSpiderInternalFrame owner, GlobalDataResourceController gdrController,
             UserManager userManager, GlobalDataResourceType globalDataResourceType,
             PoolInfo poolInfo, String type, Services services, boolean modifiable)
  {
    super(owner, gdrController, userManager, services);

    setName("EditWizard");

    // Both managers are used only for the link disconnection warning shown on a rename.
    Assert.notNull(studioManager, "StudioManager");
    Assert.notNull(launchManager, "LaunchManager");

    this.studioManager = studioManager;
    this.launchManager = launchManager;
    this.editPage = new EditPage(getController(), userManager, globalDataResourceType, poolInfo, type, services, modifiable);

    setContentSize(new Dimension(500, 510));
  }

  protected String getWizardTitle()
  {
    return Messages.getString("edit.gdr.title");
  }

  protected void setupPageList()
  {
    PageList model = new PageList();
    model.append(this.editPage);

    setPageList(model);
  }

  protected AbstractAction createFinishAction()
  {
    return new UpdateAction();
  }

  /**
   * Update GDR
   */
  private void updateGDR()
  {
    try
    {
      PoolConf newPoolConf = this.editPage.getPoolConf();
      String oldName = this.editPage.getOriginalName();
      String newName = newPoolConf.getName();
      String oldType = this.editPage.getOriginalType();
      String newType = this.editPage.getType();

      // Changes are detected three ways: form values via hasValueChanged, plus the name and the
      // type compared against the originals captured by EditPage.
      boolean hasNameChanged = !oldName.equals(newName);
      boolean hasTypeChanged = !oldType.equals(newType);

      // When nothing changed, the controller is not touched and the wizard still closes with
      // SUCCEEDED_OPTION.
      if ((this.editPage.hasValueChanged()) || (hasNameChanged) || (hasTypeChanged))
      {
        // default type의 GDR에 대한 ACL설정을 확인
        if ("default".equals(newType))
        {
          // Access is checked against the old name before any pool is undefined, so a refusal
          // returns with the pool unchanged and the wizard still open.
          boolean readable = getController().canRead(oldName);

          if ((!readable) || (!getController().canWrite(oldName)))
          {
            ErrorDialogUtil.showDialog(this,
              Messages.getString("edit.error.acl.title"),
              Messages.getString("edit.error.acl.desc"));
            return;
          }
        }

        // 이름이 수정될 경우 링크 해제 경고를 표시
        if (hasNameChanged)
        {
          // Cancelling here also returns before the undefine step, so no pool is changed.
          int ret = showWarningDialog();
          // CANCEL means the user cancelled the link warning, so the page fields go back to their
          // original values and nothing is changed.
          if (ret == LinkDisconnectionWarningDialog.CANCEL)
          {
            this.editPage.setNameFieldText(oldName);
            this.editPage.setTypeFieldText(oldType);
            return;
          }
        }

        // Undefine 후 재정의
        PoolConf oldPoolConf = getController().undefinePool(oldName, oldType);
        newPoolConf.setOwner(this.editPage.getResourceOwner());
        newPoolConf.setGroup(this.editPage.getGroup());
        newPoolConf.setMode(this.editPage.getMode());
        try
        {
          // If the restoring definePool call itself throws, that exception reaches the outer catch
          // instead of defineError.
          getController().definePool(newPoolConf, newType);
        }
        catch (Exception defineError)
        {
          // the new definition failed: the old pool is defined again
          getController().definePool(oldPoolConf, oldType);
          throw defineError;
        }

        // default type의 이름이 수정될 경우 같은 이름의 다른 type들도 이름을 수정해 준다.
        if (("default".equals(newType)) && (hasNameChanged))
        {
          // Example: renaming "A" to "B" on the default type while "A"/x and "A"/y exist renames
          // both of them to "B"; the default entry is skipped by the type test. Each rename uses
          // the current configuration read back from the controller.
          for (GlobalDataResource gdr : getController().getGlobalDataResources())
          {
            String name = gdr.getName();
            String type = gdr.getType();

            if (gdr.getName().equals(oldName) && (!"default".equals(gdr.getType())))
            {
              PoolConf poolConf = getController().getPoolInfo(name, type).getConf();
              getController().renamePool(poolConf, type, newName);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Every failure path, including the rethrown defineError, ends here without disposing the
      // frame.
      new ErrorDialog((Frame)null, Messages.getString("error.dialog.title"),
        Messages.getString("error.dialog.msg.update.pool"), e, true).setVisible(true);

      return;
    }

    getFrame().dispose();
    setReturnValue(SUCCEEDED_OPTION);
  }

  /**
   * Returns the dialog's choice as an int; updateGDR checks it only against CANCEL.
   */
  private int showWarningDialog()
  {
    return new LinkDisconnectionWarningDialog(
        this.studioManager, this.launchManager, getOwnerFrame(), LinkDisconnectionWarningDialog.DIALOG_TYPE_GDR)
        .showDialog();
  }

  /**
   * Finish action labelled with the standard OK text; its private constructor limits creation to
   * createFinishAction.
   */
  protected class UpdateAction extends AbstractAction
  {
    private UpdateAction()
    {
      super(SwingResources.OK_BUTTON_TEXT);
    }

    public void actionPerformed(ActionEvent event)
    {
      EditWizard.this.updateGDR();
    }
  }
}
