/*
 * Wizard page for copying an existing global data resource. It builds the shared ConfigPage form
 * from the source PoolInfo with the type "default" and prefills it with the source pool's name and
 * resource properties. It reports the name field as disabled and the type field as enabled, so the
 * copy keeps the name while its type can be chosen. The pool operation panel is hidden and the
 * page is always modifiable.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.util.Properties;

@SuppressWarnings("serial")

public class DuplicatePage extends ConfigPage
{
  private final String     originalName;
  private final Properties originalProperties;

  DuplicatePage(GlobalDataResourceController gdrController, UserManager userManager,
                GlobalDataResourceType globalDataResourceType, PoolInfo poolInfo, Services services)
  {
    super(gdrController, userManager, globalDataResourceType, services, poolInfo, "default", false, true, false);

    setName("DuplicatePage");

    // Captured once at construction; getInitialName and getInitialProperties return these same
    // values every time.
    this.originalName = poolInfo.getName();
    this.originalProperties = poolInfo.getConf().getResourceProperties();

    setTitle(Messages.getString("duplicate.page.banner.title"));
    setDescription(Messages.getString("duplicate.page.banner.desc"));
  }

  boolean isTypeFieldEnabled()
  {
    return true;
  }

  boolean isNameFieldEnabled()
  {
    return false;
  }

  boolean isPoolOperationPanelDisplayed()
  {
    return false;
  }

  boolean isModifiable()
  {
    return true;
  }

  String getInitialName() throws Exception
  {
    return this.originalName;
  }

  Properties getInitialProperties() throws Exception
  {
    return this.originalProperties;
  }

  /**
   * Unlike EditPage, FINISH always gets 7002 here, because this page has no modifiable flag to
   * vary it.
   */
  public void setupWizardButtons()
  {
    fireButtonEvent(7000, "BACK");
    fireButtonEvent(7000, "NEXT");
    fireButtonEvent(7002, "FINISH");
    fireButtonEvent(6999, "CANCEL");
  }
}
