/*
 * Describes the "retrieve_list_with_data" operation and creates it with a default schema
 * configuration. Besides the directory and date options, it adds FORCE and FORCE_CONDITION
 * parameters. An observer on FORCE enables FORCE_CONDITION only while FORCE is "true". The initial
 * enabled state of the condition comes from the stored FORCE value when the configurator is built.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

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
 * RetrieveListWithDataOperation を実行するための情報を提供する
 * OperationFactoryクラスです。
 * 
 *
 */
public class RetrieveListWithDataOperationFactory extends GetFTPDataOperationFactory {

	/** オペレーションの名前です。 */
	public static final String OPERATION_NAME = "retrieve_list_with_data";

	/**
	 * {@inheritDoc}
	 */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public Operation createOperation(
		OperationConfiguration conf, OperationContext context) throws Exception {

		// No schema attributes are switched off here, unlike the list-only factory.
		FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();

		return new RetrieveListWithDataOperation(context, conf, schemaConfiguration);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void addGroup(OperationConfigurator configurator) {
		configurator.addGroup(
            new ParameterGroup(
				"GET_LABEL",
				Res.getString(LocalKeys.GET_TAB_LABEL)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void createRequiredConstraintTab(
		OperationConfigurator configurator,
		OperationConfiguration conf) {

		configurator.addResourceParameter("SERVER",
			FTPAdapterResourceFactory.createResourceParameter());
		configurator.addTableParameter(FTPAdapterOperationFactoryUtil.createPathConfigTableParameter(false));
			
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void createOptionalConstraintTab(
		OperationConfigurator configurator, OperationConfiguration conf) {

		// IGNORE is the default directory option for this operation.
		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter(
				"DIR_OPTION",
				FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(true, false, true, DirectoryOption.IGNORE, PropertyConstants.DESC_DIR_OPTION_WITHOUT_DATA)));

		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter(
				"DATE_OPTION",
				FTPAdapterOperationFactoryUtil.createDateOptionConstraint()));

		configurator.addSimpleParameter("GET_LABEL", createForceParameter());
		configurator.addSimpleParameter("GET_LABEL", createForceConditionParameter(conf));
		// The observer keeps the condition in step with FORCE during editing, while
		// createForceConditionParameter sets its starting state.
		configurator.setObserver("FORCE", new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator)
					throws Exception {
				String value = parameter.getConfiguration().getValue("FORCE").toString();

                SimpleParameter forceCond =
                	(SimpleParameter) configurator.getParameter("FORCE_CONDITION");

                // The comparison is exact and case-sensitive. For example, "true" enables the
                // condition, while "TRUE", "false" or any other text disables it.
                if ("true".equals(value)) {
                	forceCond.getConstraint().setEnabled(true);
                } else {
                	forceCond.getConstraint().setEnabled(false);
                }

				// This returns the name of the parameter whose enabled state was just changed.
				return new String[]{"FORCE_CONDITION"};
			}
		});

		// TIME_OUT is added only when the factory flag says the timeout is set in the operation
		// rather than the resource.
		if (isDisableTimeoutByResource()) {
			configurator.addSimpleParameter(
				"GET_LABEL",
				new SimpleParameter(
					"TIME_OUT",
					FTPAdapterOperationFactoryUtil.createTimeOutConstraint()));
		}
	}

	/**
	 * 処理を続行するかの判定パラメータを作成します。
	 * @return 作成したパラメータ
	 */
	private SimpleParameter createForceParameter() {

		return new SimpleParameter(
				"FORCE",
				new ForceProperty());
	}

	private SimpleParameter createForceConditionParameter(OperationConfiguration conf) {
		// This reads the saved FORCE value with true as the argument to toBoolean and hands the
		// result to ForceConditionConstraint. The constraint therefore starts out consistent with
		// FORCE before any change event fires.
		boolean isForce = conf.getValue("FORCE").toBoolean(true);

		return new SimpleParameter(
				"FORCE_CONDITION",
				new ForceConditionConstraint(isForce));
	}

	@Override
	protected final String getBaseName() {
		// This base name differs from the list-only factory's "ftp_get".
		return "ftp_get_data";
	}

	@Override
	protected final String getLabel() {
		return Res.getString(LocalKeys.LIST_AND_DATA_LABEL);
	}
}
