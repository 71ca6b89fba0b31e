/*
 * Creates update operations, registered under the name modify_data, and builds the dialog that
 * configures them. Two parameter groups are used. The first holds the server resource and the path
 * table. The second, with the id MODIFY_LABEL, holds the directory, date, append, force and
 * force-condition options, plus a timeout only when isDisableTimeoutByResource() returns true. An
 * observer on FORCE enables or disables FORCE_CONDITION whenever FORCE changes.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
* <p>This class has methods that generate constriants for update operation.</p>
*
*/
public class UpdateOperationFactory extends PutFTPDataOperationFactory {
    
    public static final String OPERATION_NAME = "modify_data";

	/**
	 * <p>Constructs this class.</p>
	 */
	public UpdateOperationFactory() {
		super();
	}
    
    /**
     * {@inheritDoc}
     */    
    public String getOperationName() {
        return OPERATION_NAME;
    }
    
    /**
     * {@inheritDoc}
     */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
	    // Each operation gets its own fresh schema configuration, so no schema state is shared
	    // between operations.
	    FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
		return new UpdateOperation(context, conf, schemaConfiguration);
	}
    
    /**
     * {@inheritDoc}
     */
    protected final void addGroup(OperationConfigurator configurator) {
        // Relabels the group the configurator already holds at index 0, so it needs at least one
        // group to exist before this runs.
        configurator.getGroups()[0].setLabel(Res.getString(LocalKeys.REQUIRED_TAB_LABEL));
        // The id MODIFY_LABEL must match the group id passed to every addSimpleParameter call in
        // createOptionalConstraintTab, or those parameters have no group to go to.
        configurator.addGroup(new ParameterGroup("MODIFY_LABEL", Res.getString(LocalKeys.MODIFY_TAB_LABEL)));
    }
    
	/**
	 * <p>Creates a constraint for required options on the dialog of update
	 * operation.</p>
	 * @param configurator An operation configurator.
     * @param conf This is an object contains configuration from the dialog.
	 */
	protected final void createRequiredConstraintTab(OperationConfigurator configurator,
                        OperationConfiguration conf) {
		configurator.addResourceParameter("SERVER", FTPAdapterResourceFactory.createResourceParameter());
		// Passing false gives the path table built for this operation; the executors later read
		// its LOCAL_PATH, REMOTE_PATH and DATA_TYPE columns row by row.
		configurator.addTableParameter(FTPAdapterOperationFactoryUtil.createPathConfigTableParameter(false));
	}
    
    /**
     * <p>Creates constraints for other options on the dialog of update
     * operation.</p>
     * @param configurator An operation configurator.
     */
    protected final void createOptionalConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
        
 		configurator.addSimpleParameter("MODIFY_LABEL", new SimpleParameter("DIR_OPTION", FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(true, false, true, DirectoryOption.IGNORE, PropertyConstants.DESC_DIR_OPTION_MODIFY)));        
        configurator.addSimpleParameter("MODIFY_LABEL", new SimpleParameter("DATE_OPTION", FTPAdapterOperationFactoryUtil.createDateOptionConstraint()));
 		configurator.addSimpleParameter("MODIFY_LABEL", createAppendParameter());
 		configurator.addSimpleParameter("MODIFY_LABEL", createForceParameter());
        // The initial enabled state of FORCE_CONDITION comes from the FORCE value stored in conf
        // when the dialog is built; the observer below keeps it in step after that.
        configurator.addSimpleParameter("MODIFY_LABEL", createForceConditionParameter(conf));
        // The parameter ids FORCE and FORCE_CONDITION must match the ids given in
        // createForceParameter and createForceConditionParameter.
        configurator.setObserver("FORCE", new ParameterObserver() {
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                String value = parameter.getConfiguration().getValue("FORCE").toString();
                SimpleParameter forceCond = (SimpleParameter) configurator.getParameter("FORCE_CONDITION");
                // Only the exact string true enables the condition; any other value, such as TRUE
                // or false, disables it.
                if ("true".equals(value)) {
                    forceCond.getConstraint().setEnabled(true);
                } else {
                    forceCond.getConstraint().setEnabled(false);
                }
                // Reports FORCE_CONDITION as the parameter whose state this change altered.
                return new String[] {"FORCE_CONDITION"};
            }
        });
        // The timeout field is offered only when this returns true.
        if (isDisableTimeoutByResource()) {
            configurator.addSimpleParameter("MODIFY_LABEL", new SimpleParameter("TIME_OUT", FTPAdapterOperationFactoryUtil.createTimeOutConstraint()));
        }
    }
    
    private SimpleParameter createForceParameter() {
        return new SimpleParameter("FORCE", new ForceProperty());
    }
    
    private SimpleParameter createForceConditionParameter(OperationConfiguration conf) {
        // The value passed to toBoolean is true, and the result sets whether the condition
        // constraint starts out enabled.
        boolean isForce = conf.getValue("FORCE").toBoolean(true);
        return new SimpleParameter("FORCE_CONDITION", new ForceConditionConstraint(isForce));
    }
    
 	private SimpleParameter createAppendParameter() {
 		CheckBox appendChkBox = new CheckBox();
 		appendChkBox.setLabel(Messages.getString("UpdateOperationFactory.append.checkbox.label"));
 		appendChkBox.setDescription(Messages.getString("UpdateOperationFactory.append.checkbox.description"));
 		// The shortcut A should not clash with the shortcuts of the other options in the same
 		// group.
 		appendChkBox.setShortcut("A");
 		return new SimpleParameter("APPEND", appendChkBox);
 	}

    /**
     * {@inheritDoc}
     */
    protected String getBaseName() {
        // Serves as the base name for this factory's resources, distinct from the other FTP
        // operation factories.
        return "ftp_update";
    }

    /**
     * {@inheritDoc}
     */
    protected String getLabel() {
        return Res.getString(LocalKeys.MODIFY_LABEL);        
    }
}
