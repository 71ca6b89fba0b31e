/*
 * Describes one data-processing module as a name plus an attribute map. The name is fixed at
 * construction; other properties live in the inherited PlugInInfo map under the KEY_ constants.
 * The constructor rejects a null or blank name.
 */
package com.zenlatix.ds.common.dp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.system.PlugInInfo;

public class DataProcessingModuleInfo extends PlugInInfo {

  private static final long serialVersionUID = 1544695463700689900L;

  public static final String KEY_IMPLEMENTATION_TITLE = "implementation.title";

  public static final String KEY_IMPLEMENTATION_VENDOR = "implementation.vendor";

  public static final String KEY_IMPLEMENTATION_VERSION = "implementation.version";

  public static final String KEY_SPECIFICATION_TITLE = "specification.title";

  public static final String KEY_SPECIFICATION_VERSION = "specification.version";

  public static final String KEY_SPECIFICATION_VENDOR = "specification.vendor";

  public static final String KEY_LABEL = "label";

  public static final String KEY_CATEGORY = "category";

  public static final String KEY_VISIBLE = "visible";

  private final String moduleName;

  public DataProcessingModuleInfo(String moduleName) {
    super();

    Assert.notNullNorBlank(moduleName, "moduleName");
    this.moduleName = moduleName;

    // Visible starts as true, so a module counts as visible unless this attribute is overwritten.
    this.setBooleanAttribute(KEY_VISIBLE, true);
  }

  public String getModuleName() {
    return moduleName;
  }

  /**
   * Renders as ModuleInfo[name][attributes], where the attribute text comes from getMapAsString.
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder("ModuleInfo");

    sb.append("[").append(moduleName).append("]");
    sb.append("[").append(getMapAsString()).append("]");

    return sb.toString();
  }

}
