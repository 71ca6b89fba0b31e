/*
 * Confirms and performs the deletion of one or more global data resources through the controller.
 * The constructor stores the controller and the selection, then builds a label whose text depends
 * on how many resources were chosen and whether any of them has the "default" type. On submit,
 * preSubmit deletes either the single resource or every selected one, and handleUserInput returns
 * SUCCEEDED or FAILED as the dialog's result.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")

class DeleteDialog extends XSimpleInputDialog
{
  /**
   * Result codes stored in retValue; FAILED is produced only by the single-resource path.
   */
  static final Integer  SUCCEEDED = Integer.valueOf(1);
  static final Integer  FAILED = Integer.valueOf(-1);
  private final GlobalDataResourceController gdrController;
  private final GlobalDataResource[]         globalResources;
  /**
   * Null until preSubmit runs one of the delete paths, so handleUserInput returns null before
   * that.
   */
  private Integer                            retValue;

  DeleteDialog(Component owner, GlobalDataResourceController gdrController, GlobalDataResource[] globalResources)
  {
    super(owner, Messages.getString("delete.dialog.title"));
    setName("DeleteDialog");

    Assert.notNull(gdrController, "GlobalDataResourceController");
    Assert.notNull(globalResources, "GlobalDataResource[]");
    Assert.greaterThan(0, globalResources.length, "GlobalDataResource[].length");

    this.gdrController = gdrController;
    this.globalResources = globalResources;

    // Called last because getMessage reads globalResources, which must already be assigned.
    initGUI();
  }

  protected Object handleUserInput()
  {
    return retValue;
  }

  protected void preSubmit()
  {
    // A selection of one goes to deleteSingle, which can report FAILED; larger selections go
    // through deleteMultiple.
    if (globalResources.length == 1)
    {
      deleteSingle();
    }
    else
    {
      deleteMultiple();
    }
  }

  private void initGUI()
  {
    JLabel label = new JLabel(getMessage(), IconManager.getImage("icon.delete"), SwingConstants.TRAILING);
    label.setName("DeleteDialog.JLabel.message");

    getCenterPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
    getCenterPanel().setLayout(new BorderLayout());
    getCenterPanel().add(label);

    pack();
    setResizable(false);
  }

  private void deleteSingle()
  {
    try
    {
      doDelete(globalResources[0].getName(), globalResources[0].getType());
    }
    catch (Exception e)
    {
      // The error is shown and the result becomes FAILED; SUCCEEDED below is reached only when
      // doDelete returns normally.
      new ErrorDialog((Frame)null, Messages.getString("delete.error.title"),
        Messages.getString("delete.error.msg"), e, true).setVisible(true);

      retValue = FAILED;
      return;
    }

    retValue = SUCCEEDED;
  }

  private void deleteMultiple()
  {
    // Iterates the reordered copy from sortInfos, not the original array. Each failure gets its
    // own error dialog and the loop moves on to the next resource; retValue is SUCCEEDED once the
    // loop ends.
    for (GlobalDataResource res : sortInfos())
    {
      try
      {
        doDelete(res.getName(), res.getType());
      }
      catch (Exception e)
      {
        new ErrorDialog((Frame)null, Messages.getString("delete.error.title"),
          Messages.getString("delete.error.msg"), e, true).setVisible(true);
      }
    }

    retValue = SUCCEEDED;
  }

  private void doDelete(String name, String type) throws Exception
  {
    // Deleting a "default" resource undefines every resource the controller lists under the same
    // name, whatever its type, including the default one itself; any other type removes only the
    // exact name and type pair.
    if ("default".equals(type))
    {
      for (GlobalDataResource globalDataResource : this.gdrController.getGlobalDataResources())
      {
        if (globalDataResource.getName().equals(name))
          this.gdrController.undefinePool(name, globalDataResource.getType());
      }
    }
    else
    {
      this.gdrController.undefinePool(name, type);
    }
  }

  /** default type의 리소스들은 마지막에 삭제되도록 정렬 */
  private GlobalDataResource[] sortInfos()
  {
    // Non-default entries go to the front and default ones to the back. Example: [A/default, A/x,
    // B/y] becomes [B/y, A/x, A/default], so the non-default entries also end up in reverse
    // selection order.
    LinkedList<GlobalDataResource> list = new LinkedList<GlobalDataResource>();
    for (GlobalDataResource res : this.globalResources)
    {
      if ("default".equals(res.getType()))
        list.addLast(res);
      else
        list.addFirst(res);
    }

    return list.toArray(new GlobalDataResource[list.size()]);
  }

  private String getMessage()
  {
    String message = "";
    if (this.globalResources.length == 1)
    {
      String name = this.globalResources[0].getName();
      String type = this.globalResources[0].getType();

      // Four message keys are possible: single default, single other, several with at least one
      // default, and several without; the multiple variants receive the count as a string, e.g.
      // "3".
      if ("default".equals(type))
        message = Messages.getString("delete.dialog.msg.defaulttype", name);
      else
        message = Messages.getString("delete.dialog.msg", name);
    }
    else if (containsDefault())
    {
      message = Messages.getString("delete.multiple.dialog.msg.defaulttype",
        String.valueOf(this.globalResources.length));
    }
    else
    {
      message = Messages.getString("delete.multiple.dialog.msg",
        String.valueOf(this.globalResources.length));
    }

    return message;
  }

  /**
   * Returns true as soon as one selected resource has the "default" type.
   */
  private boolean containsDefault()
  {
    for (GlobalDataResource res : this.globalResources)
    {
      if ("default".equals(res.getType()))
        return true;
    }

    return false;
  }
}
