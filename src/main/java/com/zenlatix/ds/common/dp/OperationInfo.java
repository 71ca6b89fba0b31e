/*
 * Describes one operation of a module. The module and operation names are fixed at construction,
 * and every other property lives in the inherited PlugInInfo attribute map under the KEY_
 * constants. The constructor rejects null or blank names and gives three boolean attributes
 * default values.
 */
package com.zenlatix.ds.common.dp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.system.PlugInInfo;

public class OperationInfo extends PlugInInfo {
  private static final long serialVersionUID = -4391583006325767236L;

  public static final String KEY_OPERATION_LABEL = "operation.label";

  public static final String KEY_OPERATION_BASE_NAME = "operation.basename";

  public static final String KEY_EDIT_SCHEMA_SUPPORTED = "edit.schema.supported";

  public static final String KEY_OPERATION_DESCRIPTION = "operation.description";

  public static final String KEY_ICON = "operation.icon";

  public static final String KEY_CONFIGDIALOG_DISABLED = "operation.configDialog.disabled";

  public static final String KEY_INPUTDATAFIELD_DISABLED = "operation.inputDataField.disabled";

  public static final String KEY_PSP_SUPPORTED = "operation.supports.psp";

  public static final String KEY_INPUT_PSP_SUPPORTED = "operation.supports.input.psp";

  public static final String KEY_OUTPUT_PSP_SUPPORTED = "operation.supports.output.psp";

  private final String moduleName;

  private final String operationName;

  public OperationInfo(String moduleName, String operationName) {
    super();

    Assert.notNullNorBlank(moduleName, "moduleName");
    // Both names are checked before any field or attribute is set.
    Assert.notNullNorBlank(operationName, "operationName");
    this.moduleName = moduleName;
    this.operationName = operationName;
    // Defaults: schema editing is supported, the input data field is enabled, and PSP is not
    // supported. KEY_INPUT_PSP_SUPPORTED, KEY_OUTPUT_PSP_SUPPORTED and KEY_CONFIGDIALOG_DISABLED
    // get no value here, so code that reads them must handle a missing entry.
    setBooleanAttribute(KEY_EDIT_SCHEMA_SUPPORTED, Boolean.TRUE);
    setBooleanAttribute(KEY_INPUTDATAFIELD_DISABLED, Boolean.FALSE);
    setBooleanAttribute(KEY_PSP_SUPPORTED, Boolean.FALSE);

  }

  public String getModuleName() {
    return moduleName;
  }

  public String getOperationName() {
    return operationName;
  }

  /**
   * Renders as OperationInfo[module][operation][attributes].
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder("OperationInfo");

    sb.append("[").append(moduleName).append("]");
    sb.append("[").append(operationName).append("]");
    sb.append("[").append(getMapAsString()).append("]");

    return sb.toString();
  }

}
