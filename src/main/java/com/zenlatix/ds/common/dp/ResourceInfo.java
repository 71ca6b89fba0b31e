/*
 * Describes one resource that a module provides. Module and resource names are fixed at
 * construction, and every other property, including the pool settings, sits in the inherited
 * PlugInInfo attribute map under the KEY_ constants. Unlike the module and operation descriptors,
 * the constructor only checks that both names are non-null and non-blank; it sets no attributes.
 */
package com.zenlatix.ds.common.dp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.system.PlugInInfo;

public class ResourceInfo extends PlugInInfo {
  private static final long serialVersionUID = -3628325234749498353L;

  public static final String KEY_ICON = "resource.icon";

  public static final String KEY_RESOURCE_LABEL = "resource.label";

  public static final String KEY_RESOURCE_SUMMARY = "resource.summary";

  public static final String KEY_DEFAULT_TYPE = "resource.defaulttype";

  public static final String KEY_RESOURCE_DESCRIPTION = "resource.description";

  /**
   * Resource type names; this class never reads or sets them itself.
   */
  public static final String TYPE_GLOBAL_RESOURCE = "globalresource";

  public static final String TYPE_PROJECT_RESOURCE = "projectresource";

  /**
   * Pool attribute keys; none gets a default here, so code that reads them must handle a missing
   * entry.
   */
  public static final String KEY_POOL_SUPPORTED = "pool.supported";

  public static final String KEY_POOL_DISABLED = "pool.disabled";

  public static final String KEY_POOL_LIFETIME = "pool.lifetime";

  public static final String KEY_POOL_INITIAL_CAPACITY = "pool.initialCapacity";

  public static final String KEY_POOL_MAX_CAPACITY = "pool.maxCapacity";

  public static final String KEY_POOL_TIMEOUT = "pool.timeout";

  private final String moduleName;

  private final String resourceName;

  public ResourceInfo(String moduleName, String resourceName) {
    super();

    Assert.notNullNorBlank(moduleName, "moduleName");
    Assert.notNullNorBlank(resourceName, "resourceName");
    this.moduleName = moduleName;
    this.resourceName = resourceName;

  }

  /**
   * モジュール名を参照します。
   * 
   * @return モジュール名
   */
  public String getModuleName() {
    return moduleName;
  }

  /**
   * リソース名を参照します。
   * 
   * @return リソース名
   */
  public String getResourceName() {
    return resourceName;
  }

  /**
   * Renders as ResourceInfo[module][resource][attributes].
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder("ResourceInfo");

    sb.append("[").append(moduleName).append("]");
    sb.append("[").append(resourceName).append("]");
    sb.append("[").append(getMapAsString()).append("]");

    return sb.toString();
  }

}
