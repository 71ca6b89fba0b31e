package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * A utility class for a compatibility only.
 */
public class FileSystemCompatPropertyConstraintUtil {
  /**
   * The property key for standard base64 encoding.
   */
  public static final String KEY_BASE64 = "BASE64";

  /**
   * Adds the constraints of the actions to the configurator for supporting
   * <code>Get</code> commands.
   *
   * @param configurator a configurator
   * @exception Exception if an error occurs.
   */
  public static void addGetCompatConstraints(OperationConfigurator configurator)
      throws Exception {
    // The Get constraints also add the invalid-character parameter; the Put constraints do not.
    configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());

    configurator.addSimpleParameter("GROUP_COMPATIBILITY",
        CompatibilityUtil.createCompatibilityParameter());

    configurator.addSimpleParameter("GROUP_COMPATIBILITY",
        XmlFrameworkConstraints.createIgnoreInvalidCharParameter());
  }

  /**
   * Adds the constraints of the actions to the configurator for supporting
   * <code>Put</code> commands.
   *
   * @param configurator a configurator
   * @exception Exception if an error occurs.
   */
  public static void addPutCompatConstraints(OperationConfigurator configurator)
      throws Exception {
    configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());

    configurator.addSimpleParameter("GROUP_COMPATIBILITY",
        CompatibilityUtil.createCompatibilityParameter());
  }
}
