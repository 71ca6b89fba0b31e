/*
 * Wizard page for editing an existing global data resource in the shared ConfigPage form. It
 * remembers the original name, type and properties, keeps the type field locked, allows renaming
 * only for the "default" type, and shows the pool operation panel. EditWizard reads
 * getOriginalName and getOriginalType to detect renames and type changes. The overridden
 * sameNameExists lets the resource keep its own name without being flagged as a duplicate.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.util.Properties;

@SuppressWarnings("serial")

class EditPage extends ConfigPage
{
  private final String     originalName;
  private final String     originalType;
  private final Properties originalProperties;
  private final boolean    modifiable;

  EditPage(GlobalDataResourceController gdrController, UserManager userManager, GlobalDataResourceType globalDataResourceType, PoolInfo poolInfo, String type, Services services, boolean modifiable)
  {
    super(gdrController, userManager, globalDataResourceType, services, poolInfo, type, false, false, true);

    setName("EditPage");

    this.originalName = poolInfo.getName();
    this.originalType = type;
    this.originalProperties = poolInfo.getConf().getResourceProperties();
    this.modifiable = modifiable;

    setTitle(Messages.getString("edit.page.banner.title"));
    setDescription(Messages.getString("edit.page.banner.desc"));
  }

  boolean isTypeFieldEnabled()
  {
    return false;
  }

  boolean isNameFieldEnabled()
  {
    // Only a "default" resource can be renamed here; EditWizard then carries the new name over to
    // same-named resources of other types.
    return "default".equals(this.originalType);
  }

  boolean isPoolOperationPanelDisplayed()
  {
    return true;
  }

  boolean isModifiable()
  {
    return this.modifiable;
  }

  String getInitialName()
  {
    return this.originalName;
  }

  Properties getInitialProperties()
  {
    return this.originalProperties;
  }

  public void setupWizardButtons()
  {
    fireButtonEvent(7000, "BACK");
    fireButtonEvent(7000, "NEXT");

    // The FINISH event code depends on the modifiable flag passed in by the caller: 7001 when
    // modifiable, 7002 otherwise.
    if (isModifiable())
      fireButtonEvent(7001, "FINISH");
    else
      fireButtonEvent(7002, "FINISH");

    fireButtonEvent(6999, "CANCEL");
  }

  /** Edit 패널에서는 기존 이름과 타입이 같으면 이름 중복 여부를 검사하지 않음 */
  @Override
  protected boolean sameNameExists(String name, String type)
  {
    // Example: the original is "A" of type "default", and the user keeps "A" while the form's type
    // is still "default", so super finds the resource itself and this returns false. Entering
    // another existing name, or changing the form's type, still returns true. The type compared is
    // getType() from the form, not the type parameter.
    boolean exists = super.sameNameExists(name, type);
    if (!exists)
      return false;

    if (this.originalName.equals(name) && this.originalType.equals(getType()))
      return false;

    return true;
  }

  String getOriginalName()
  {
    return this.originalName;
  }

  String getOriginalType()
  {
    return this.originalType;
  }
}
