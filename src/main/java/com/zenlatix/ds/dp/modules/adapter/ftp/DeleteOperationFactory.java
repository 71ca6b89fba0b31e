/*
 * Factory for the delete_data operation. It lays out the configuration tabs and creates a
 * DeleteOperation whose schema configuration leaves out the date, local-path and type attributes.
 * The required tab holds the server resource and a path table. The delete tab, registered in
 * addGroup under the id DELETE_LABEL, holds the directory option and, when the flag allows it, a
 * timeout.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
<p>
This operation deletes the specified path on FTP Server.
</p>
*/
public class DeleteOperationFactory
    extends PutFTPDataOperationFactory {

  public static final String OPERATION_NAME = "delete_data";

  @Override
  public String getOperationName() {
    return OPERATION_NAME;
  }

  @Override
  public Operation createOperation(OperationConfiguration conf,
      OperationContext context) throws Exception {

    // A new schema configuration is built for each operation, so these settings do not leak into
    // other factories.
    FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
    schemaConfiguration.setDateAttributeEnabled(false);
    schemaConfiguration.setLocalPathAttributeEnabled(false);
    //Deleteにはtypeないので表示させない
    schemaConfiguration.setTypeAttributeEnabled(false);

    return new DeleteOperation(context, conf, schemaConfiguration);
  }

  @Override
  protected final void addGroup(OperationConfigurator configurator) {
    // Relabels the group already at index 0 as the required tab, so the configurator must hold at
    // least one group before this call.
    configurator.getGroups()[0].setLabel(Res
        .getString(LocalKeys.REQUIRED_TAB_LABEL));

    // Registers the group id DELETE_LABEL, which the optional-tab parameters below refer to when
    // they are added.
    configurator.addGroup(new ParameterGroup(
        "DELETE_LABEL", Res.getString(
            LocalKeys.DELETE_TAB_LABEL)));
  }

  @Override
  protected final void createRequiredConstraintTab(
      OperationConfigurator configurator, OperationConfiguration conf) {

    configurator.addResourceParameter("SERVER",
        FTPAdapterResourceFactory.createResourceParameter());

    // The path table is the only required parameter besides the server resource.
    configurator.addTableParameter(FTPAdapterOperationFactoryUtil
        .createPathConfigTableParameter(true));

  }

  @Override
  protected final void createOptionalConstraintTab(
      OperationConfigurator configurator, OperationConfiguration conf) {

    // The directory option uses ignore as its default and the delete-specific description.
    configurator.addSimpleParameter("DELETE_LABEL",
        new SimpleParameter("DIR_OPTION",
            FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(
                true, 
                false, 
                true,
                DirectoryOption.IGNORE, 
                PropertyConstants.DESC_DIR_OPTION_DELETE)));

    // The delete tab gets its own TIME_OUT parameter only when the disable-timeout-by-resource
    // flag is set; otherwise no timeout appears here.
    if (isDisableTimeoutByResource()) {
      configurator.addSimpleParameter("DELETE_LABEL",
          new SimpleParameter("TIME_OUT",
              FTPAdapterOperationFactoryUtil.createTimeOutConstraint()));
    }

  }

  @Override
  protected final String getBaseName() {
    // This base name differs from the operation name delete_data returned by getOperationName.
    return "ftp_delete";
  }

  @Override
  protected final String getLabel() {
    return Res.getString(LocalKeys.DELETE_LABEL);
  }
}
